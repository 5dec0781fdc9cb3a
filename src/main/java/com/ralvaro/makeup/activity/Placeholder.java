/*
 * Empty package-private class; it declares no fields, constructors or methods.
 */
package com.ralvaro.makeup.activity;

class Placeholder {
}
