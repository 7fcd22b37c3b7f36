// Small working replacement for the MiPush client SDK's message (no registry here serves that
// SDK): what the push server sends, carried in a PushMessageReceiver.ACTION broadcast.
package com.xiaomi.mipush.sdk;

import java.io.Serializable;

/**
 * Holds one push message's fields, each set once by the constructor and only read back by its
 * getter; being Serializable lets it travel as an Intent extra.
 */
public class MiPushMessage implements Serializable {
	private final String messageId;
	private final int messageType;
	private final String content;
	private final String alias;
	private final String topic;
	private final String category;
	private final String title;
	private final String description;
	private final int notifyId;
	private final int notifyType;
	private final int passThrough;

	public MiPushMessage(String messageId, int messageType, String content, String alias, String topic,
			String category, String title, String description, int notifyId, int notifyType, int passThrough) {
		this.messageId = messageId;
		this.messageType = messageType;
		this.content = content;
		this.alias = alias;
		this.topic = topic;
		this.category = category;
		this.title = title;
		this.description = description;
		this.notifyId = notifyId;
		this.notifyType = notifyType;
		this.passThrough = passThrough;
	}

	public String getMessageId() {
		return messageId;
	}

	public int getMessageType() {
		return messageType;
	}

	public String getContent() {
		return content;
	}

	public String getAlias() {
		return alias;
	}

	public String getTopic() {
		return topic;
	}

	public String getCategory() {
		return category;
	}

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}

	public int getNotifyId() {
		return notifyId;
	}

	public int getNotifyType() {
		return notifyType;
	}

	public int getPassThrough() {
		return passThrough;
	}
}
