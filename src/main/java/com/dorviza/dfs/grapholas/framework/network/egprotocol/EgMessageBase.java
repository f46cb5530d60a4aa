/*
 * Abstract base for protocol messages keyed by an enum constant T that also implements
 * StateEnumInterface. Each instance fixes its kind, its command constant and, for responds, the
 * command it answers. EgCommandQueue pairs a respond with a sent command by comparing the sent
 * message's getCommand() with the respond's getCommandResponded() by identity.
 */
package com.dorviza.dfs.grapholas.framework.network.egprotocol;

import com.dorviza.dfs.grapholas.framework.network.MessageBase;
import com.dorviza.dfs.grapholas.framework.network.RespondType;

/**
 * <pre>
 * Base Class for all CommandMessages.
 * This class is the top base class for all Grapholas-Command-Messages.
 * You have to implement a new one for your own project.
 * </pre>
 */
public abstract class EgMessageBase<T extends Enum<T> & StateEnumInterface<?>> extends MessageBase {

    // ===============================================================================
    // Embedded classes
    // ===============================================================================
    public enum MessageType {
        COMMAND, RESPOND, ERROR
    }

    // ===============================================================================
    // Members
    // ===============================================================================
    private final MessageType type;
    /**
     * The enum constant naming this message; toString() calls its name(), so toString() needs it
     * to be non-null.
     */
    private final T command;
    /**
     * Set from an argument only by the constructor taking cmdResponded and null otherwise;
     * EgCommandQueue compares it by == against sent commands.
     */
    private final T commandResponded;

    // =========================================================================
    // CONSTRUCTOR
    // =========================================================================
    public EgMessageBase(MessageType type, T cmd) {
        // Messages built here expect no respond and carry no responded command, whatever type is
        // passed.
        super(RespondType.NORESPOND);
        this.type = type;
        command = cmd;
        commandResponded = null;
    }

    public EgMessageBase(T cmd, T cmdResponded, RespondType rType) {
        super(rType);
        // Always tagged RESPOND; rType goes separately to MessageBase.
        type = MessageType.RESPOND;
        this.command = cmd;
        this.commandResponded = cmdResponded;
    }

    public EgMessageBase(T cmd, RespondType rType) {
        super(rType);
        type = MessageType.RESPOND;
        this.command = cmd;
        commandResponded = null;
    }

    // =========================================================================
    // Getter & Setters
    // =========================================================================
    public T getCommand() {
        return command;
    }

    public MessageType getType() {
        return type;
    }

    public T getCommandResponded() {
        return commandResponded;
    }

    // =========================================================================
    // OVERRIDDEN METHODS
    // =========================================================================
    @Override
    public String toString() {
        return "[" + command.name() + "]";
    }
}
