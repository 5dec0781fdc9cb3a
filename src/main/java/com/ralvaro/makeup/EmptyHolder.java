package com.ralvaro.makeup;

/**
 * Final class with no members and no declared constructor; it holds nothing.
 */
public final class EmptyHolder {
}
