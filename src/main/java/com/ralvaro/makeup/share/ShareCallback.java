/*
 * Declares no members; WeChatShare keeps a field of this type.
 */
package com.ralvaro.makeup.share;

public interface ShareCallback {
}
