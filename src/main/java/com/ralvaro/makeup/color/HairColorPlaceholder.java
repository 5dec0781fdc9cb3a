/*
 * Empty package-private class with no fields or methods.
 */
package com.ralvaro.makeup.color;

class HairColorPlaceholder {

}
