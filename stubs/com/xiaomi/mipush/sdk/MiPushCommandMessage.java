/*
 * Stand-in for Xiaomi push's com.xiaomi.mipush.sdk.MiPushCommandMessage (the Xiaomi push service is
 * not rebuilt): the answer to a command such as MiPushClient.COMMAND_REGISTER. resultCode 0 is
 * success; for a registration the first argument is the registration id.
 */
package com.xiaomi.mipush.sdk;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MiPushCommandMessage implements Serializable {

    private String command;
    private long resultCode;
    private String reason;
    private List<String> commandArguments = new ArrayList<>();

    public String getCommand() {
        return command;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    public long getResultCode() {
        return resultCode;
    }

    public void setResultCode(long resultCode) {
        this.resultCode = resultCode;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public List<String> getCommandArguments() {
        return commandArguments;
    }

    public void setCommandArguments(List<String> commandArguments) {
        this.commandArguments = commandArguments == null ? new ArrayList<String>() : new ArrayList<>(commandArguments);
    }
}
