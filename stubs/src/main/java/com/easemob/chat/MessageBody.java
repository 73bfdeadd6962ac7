// Stand-in for the EaseMob chat SDK (com.easemob): the real SDK and its chat server can't be had.
package com.easemob.chat;

/**
 * Body of an EMMessage: text, video or file.
 */
public abstract class MessageBody {
}
