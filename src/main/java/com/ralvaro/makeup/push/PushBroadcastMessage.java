package com.ralvaro.makeup.push;

/**
 * Broadcast push payload; it declares nothing, so its title and description getters are inherited.
 */
public class PushBroadcastMessage extends BasePushContentMessage{

}
