/*
 * An empty package-private class with no fields or methods.
 */
package com.ralvaro.makeup.model;

class ColorItemPlaceholder {
}
