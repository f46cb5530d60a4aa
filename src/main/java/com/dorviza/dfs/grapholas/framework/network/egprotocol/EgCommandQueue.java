package com.dorviza.dfs.grapholas.framework.network.egprotocol;

import com.dorviza.dfs.grapholas.framework.base.EgList;
import com.dorviza.dfs.grapholas.framework.network.CommandQueue;
import com.dorviza.dfs.grapholas.framework.network.CommandQueueSettings;
import com.dorviza.dfs.grapholas.framework.network.MessageContainer;
import com.dorviza.dfs.grapholas.framework.network.NotYetSendedException;
import com.dorviza.dfs.grapholas.framework.pattern.mediator.Mediator;

import java.util.Iterator;

/**
 * 
 * The EgCommandQueue extends the CommandQueue. 1. A respond is matched to the
 * sent command of the responded type; if there is more than one command of
 * that type in the sent queue, the oldest is taken. 2. Optionally only one
 * command of the same type is allowed in the sent queue.
 * 
 */
public class EgCommandQueue<StateEnum extends Enum<StateEnum> & StateEnumInterface<?>, EgCmdBase extends EgMessageBase<StateEnum>> extends CommandQueue<EgCmdBase> {
    // ==========================================================================
    // SETTINGS
    // ==========================================================================
    public static final boolean DEFAULTSAMETYPEALLOW = true;

    /**
     * When false, sent() holds back the head of the waiting queue while a container whose message
     * has the same runtime class is still in the sent queue.
     */
    private boolean allowSameMessageTypeInSentQueue;

    // ==========================================================================
    // CONSTRUCTOR
    // ==========================================================================
    public EgCommandQueue(CommandQueueSettings settings, boolean allowParallelMesgSameType, Mediator<MessageContainer<EgCmdBase>> mediator) {
        super(settings, mediator);
        allowSameMessageTypeInSentQueue = allowParallelMesgSameType;
    }

    /**
     * Uses default queue settings and allows several commands of one type in the sent queue at
     * once.
     */
    public EgCommandQueue(Mediator<MessageContainer<EgCmdBase>> mediator) {
        this(new CommandQueueSettings(), DEFAULTSAMETYPEALLOW, mediator);
    }

    // ==========================================================================
    // CUSTOM METHODS
    // ==========================================================================
    /**
     * Checks if the type of the command is already in the sent queue.
     */
    private boolean typeAlreadyInSentQueue(MessageContainer<EgCmdBase> cmd) {
        // Linear scan of the sent queue; stops at the first container whose message runtime class
        // equals that of the message of cmd.
        Iterator<MessageContainer<EgCmdBase>> iter = cmdQueueSent.iterator();

        while (iter.hasNext()) {
            if (cmd.getMessage().getClass().equals(iter.next().getMessage().getClass())) {
                return true;
            }
        }
        return false;
    }

    // ==========================================================================
    // GETTER & SETTERS
    // ==========================================================================
    public synchronized boolean isAllowSameMessageTypeInSentQueue() {
        return allowSameMessageTypeInSentQueue;
    }

    public synchronized void setAllowSameMessageTypeInSentQueue(boolean allowSameMessageTypeInSentQueue) {
        this.allowSameMessageTypeInSentQueue = allowSameMessageTypeInSentQueue;
    }

    // ==========================================================================
    // OVERRIDDEN METHODS
    // ==========================================================================

    /**
     * Returns the oldest sent command answered by the respond message.
     */
    @Override
    protected MessageContainer<EgCmdBase> findCommmandForRespondInSentQueue(
            MessageContainer<EgCmdBase> container) {
        EgList<MessageContainer<EgCmdBase>> res = new EgList<MessageContainer<EgCmdBase>>();
        Iterator<MessageContainer<EgCmdBase>> iter = cmdQueueSent.iterator();
        EgCmdBase command = container.getMessage();
        while (iter.hasNext()) {
            MessageContainer<EgCmdBase> tmp = iter.next();
            // Enum constants are compared by identity; a respond with a null responded command
            // matches only sent commands whose command is null.
            if (tmp.getMessage().getCommand() == command.getCommandResponded()) {
                res.add(tmp);
            }
        }

        // No match gives null; a single match skips the age comparison.
        if (res.size() == 0) {
            return null;
        } else if (res.size() == 1) {
            return res.getFirstItem();
        } else {
            return getOldestCmd(res);
        }
    }

    /**
     * Method which overrides the standard command behavior. Unless allowed, just
     * one command per type in the sent queue is sent.
     */
    @Override
    protected synchronized void sent() {
        // element() would throw NoSuchElementException on an empty queue.
        if (cmdQueue.isEmpty()) {
            return;
        }
        MessageContainer<EgCmdBase> cmd = cmdQueue.element();
        // While the flag is false, nothing is sent on this call; the head is only peeked, so it
        // stays first and is tried again on the next call.
        if (typeAlreadyInSentQueue(cmd)) {
            if (!allowSameMessageTypeInSentQueue) {
                return;
            }
        }
        super.sent();
    }

    // ==========================================================================
    // PRIVATE METHODS
    // ==========================================================================
    /**
     * Method which returns the oldest message.
     * 
     * @return Oldest command message.
     */
    private MessageContainer<EgCmdBase> getOldestCmd(EgList<MessageContainer<EgCmdBase>> cmds) {
        // A later item replaces the current one only when it was sent strictly longer ago, so ties
        // keep the earlier item in list order.
        MessageContainer<EgCmdBase> res = cmds.getFirstItem();

        for (MessageContainer<EgCmdBase> cmd : cmds) {
            try {
                // A larger elapsed time means an older command. A container that reports it was
                // not yet sent is logged and skipped, so it can only be returned as the first
                // item.
                if (cmd.getNanosSinceSent() > res.getNanosSinceSent()) {
                    res = cmd;
                }
            } catch (NotYetSendedException e) {
                logDEBUG("Not sended command in sent-queue!", e);
            }
        }
        return res;
    }
}
