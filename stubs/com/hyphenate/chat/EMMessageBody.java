// Stand-in for the hyphenate chat SDK's message body.
package com.hyphenate.chat;

public abstract class EMMessageBody {
}
