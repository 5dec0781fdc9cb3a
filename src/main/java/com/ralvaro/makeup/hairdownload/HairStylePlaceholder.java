package com.ralvaro.makeup.hairdownload;

/**
 * This class stands for a hair style placeholder.
 */
class HairStylePlaceholder {

}
