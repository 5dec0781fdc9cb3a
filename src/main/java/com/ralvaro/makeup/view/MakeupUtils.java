/*
 * Empty package-private class that declares no fields or methods.
 */
package com.ralvaro.makeup.view;

class MakeupUtils {
}
