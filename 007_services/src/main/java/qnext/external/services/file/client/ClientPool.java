/*
 * Runs a worker thread that takes incoming transfer messages from a queue and routes server
 * responses to the receiver registered for each packet UID. Senders register a NetDataReceiver
 * through addSentRequest before the response arrives. addCommand queues a message and wakes the
 * paused thread. A receiver is dropped once it reports its request complete, and after destroy the
 * add and remove calls are ignored.
 */
package qnext.external.services.file.client;

import java.util.Hashtable;
import java.util.Vector;

import qnext.external.services.file.common.PausableThread;
import qnext.external.services.file.common.data.message.KFSTransferData;
import qnext.external.services.file.common.data.message.ResultMessage;

public class ClientPool extends PausableThread
        implements RequestTracker {

    /**
     * Pending KFSTransferData messages in arrival order, filled by addCommand and drained from
     * index 0 by run.
     */
    private Vector commands;
    /**
     * Maps each packet UID (a Long) to the NetDataReceiver awaiting that response.
     */
    private Hashtable waitingForConfirm;
    /**
     * Held while one message is dispatched.
     */
    private Object lock = new Object();
    // 0: running, 1: destroyed
    private volatile int state;

    public ClientPool(qnext.external.services.common.b.ClientManager connection) {
        super();
        this.commands = new Vector();
        this.waitingForConfirm = new Hashtable();
        this.state = 0;

        // The thread name carries the user ID and zone so traces and thread dumps identify the
        // connection.
        setName(new StringBuffer()
                .append("FSS ClientPool")
                .append(" UID:").append(connection.getUserID())
                .append(" Zone: ").append(connection.getZoneName()).toString());
    }

    public void run() {
        this.isRunning = true;
        while (this.isRunning) {
            try {
                if (this.commands.isEmpty()) {
                    pause();
                    // A command added before pause() has unpaused already, so the queue is
                    // looked at again before waiting.
                    if (this.commands.isEmpty()) waitOnPauseEvent();
                    continue;
                }

                // After destroy, messages are no longer dispatched, but the loop keeps going while
                // isRunning is true.
                if (state == 1) {
                    continue;
                }

                // Takes the oldest message; Vector.remove(0) shifts the remaining ones forward.
                KFSTransferData q = (KFSTransferData) (this.commands.remove(0));
                if (q != null) {
                    synchronized (lock) {
                        int command = q.getCommand();
                        switch (command) {

                            // Error results are only traced, through onError.
                            case -1:
                                if (q instanceof ResultMessage) {
                                    onError((ResultMessage) q);
                                }
                                break;

                            // Command messages from Server        
                            case 0:
                                if (qnext.external.services.file.common.a.DebugFlags.CMD_BASE) {
                                    qnext.external.services.debug.DebugTrace.traceln(qnext.external.services.file.common.a.DebugFlags.DBG_STREAM_CMD, "<- Client receive init");
                                }
                            // falls through
                            case 2:
                            case 110:
                            case 301:
                            case 302:
                            case 303:
                            case 304:
                            case 305:
                                // Process only responce data from server
                                Long t = q.getPacketUID();
                                qnext.external.services.file.common.c.NetDataReceiver receiver = (qnext.external.services.file.common.c.NetDataReceiver) waitingForConfirm.get(t);
                                if (receiver != null) {
                                    // If onNetData returns true, the request is complete and its
                                    // receiver is unregistered; false keeps the receiver for
                                    // further packets with the same UID.
                                    if (receiver.onNetData(q)) {
                                        removeRequestReceiver(t);
                                    }
                                } else {
                                    // A response whose UID has no receiver, because it already
                                    // completed or was never registered, is traced as a warning
                                    // and dropped.
                                    qnext.external.services.debug.DebugTrace.traceErr("Not processed packet: uid=" + t + " cmd=" + command,
                                            qnext.external.services.debug.DebugTrace.TraceLevel.WARNING, false);
                                }
                                break;

                            default:
                                qnext.external.services.debug.DebugTrace.traceErr("ClientPool unknown command: " + q.getCommand(),
                                        qnext.external.services.debug.DebugTrace.TraceLevel.ERROR, false);
                                break;
                        }
                    }

                }
                // Waits 50 ms after each processed message, which caps dispatch at about 20
                // messages per second.
                sleep(50);
            } catch (InterruptedException ex) {
                // An interrupt is printed and the loop goes on while isRunning stays true.
                ex.printStackTrace();
            }
        }
    }

    public void addCommand(Object command) {
        if (state != 1) {
            // Any object other than a KFSTransferData throws ClassCastException here, before
            // anything is queued.
            KFSTransferData data = (KFSTransferData) command;
            this.commands.add(data);
            unpause();
        }
    }

    public void addSentRequest(Long packetUID, qnext.external.services.file.common.c.NetDataReceiver show) {
        if (state != 1 && null != packetUID && null != show) {
            // Hashtable rejects null keys and values, and null arguments are skipped silently
            // here; a second registration for the same UID replaces the first.
            this.waitingForConfirm.put(packetUID, show);
            unpause();
        }
    }

    public void removeRequestReceiver(Long packetUID) {
        if (state != 1) {
            this.waitingForConfirm.remove(packetUID);
        }
    }

    public void destroy() {
        if (state == 1) {
            return;
        }
        // state is set before the containers are released, so later add and remove calls return
        // without touching them.
        state = 1;

        qnext.external.services.lib.external.util.e.ObjectUtils.destroy(commands);
        qnext.external.services.lib.external.util.e.ObjectUtils.destroy(waitingForConfirm);

        super.close();
    }

    private void onError(ResultMessage errMsg) {
        qnext.external.services.debug.DebugTrace.traceErr("onError response is not used: " + errMsg,
                qnext.external.services.debug.DebugTrace.TraceLevel.WARNING, false);
    }
}
