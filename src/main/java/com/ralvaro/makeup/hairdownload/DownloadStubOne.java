/*
 * An empty class with no fields, methods or behavior.
 */
package com.ralvaro.makeup.hairdownload;

class DownloadStubOne {

}
