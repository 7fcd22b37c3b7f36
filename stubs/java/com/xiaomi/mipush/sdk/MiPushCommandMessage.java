// Small working replacement for the MiPush client SDK's command result (no registry here serves
// that SDK): the command that ran, its result code (0 for success), the reason and the arguments.
package com.xiaomi.mipush.sdk;

import java.io.Serializable;
import java.util.List;

public class MiPushCommandMessage implements Serializable {
	private final String command;
	private final long resultCode;
	private final String reason;
	private final List<String> commandArguments;

	public MiPushCommandMessage(String command, long resultCode, String reason, List<String> commandArguments) {
		this.command = command;
		this.resultCode = resultCode;
		this.reason = reason;
		this.commandArguments = commandArguments;
	}

	public String getCommand() {
		return command;
	}

	public long getResultCode() {
		return resultCode;
	}

	public String getReason() {
		return reason;
	}

	public List<String> getCommandArguments() {
		return commandArguments;
	}
}
