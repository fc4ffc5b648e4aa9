/*
 * Stand-in for the Datalogic EVL decoder SDK (com.datalogic.iptech.evl, native hwtoevl). PhaseOn
 * reads the barcode in scanengine.ScanView (its symbology as EVL's number) until PhaseOff; a read
 * is queued in the result manager with a good-read event (18) in the event manager, and the
 * observer is told each manager's id. The engine's power (com.mobydata.NativeLib) must be on.
 */
package com.datalogic.iptech.evl;

import com.datalogic.iptech.evl.command.EvlCommandManager;
import com.datalogic.iptech.evl.event.EvlEventManager;
import com.datalogic.iptech.evl.event.EvlEventRegistrationParams;
import com.datalogic.iptech.evl.result.EvlResult;
import com.datalogic.iptech.evl.result.EvlResultManager;
import com.datalogic.iptech.evl.result.EvlResultRegistrationParams;
import com.datalogic.iptech.evl.utils.EVLException;
import com.mobydata.NativeLib;

import scanengine.ScanView;

public class EvlManager {
    private static final EvlManager instance = new EvlManager();
    private IEvlObserver observer;
    private EvlResultManager results;
    private EvlEventManager events;
    private EvlCommandManager commands;
    private volatile int session;

    public static EvlManager getEvlInstance() {
        return instance;
    }

    public synchronized int EVLCreate(IEvlObserver observer) throws EVLException {
        if (this.observer != null) {
            return 0;
        }
        this.observer = observer;
        results = new EvlResultManager(1);
        events = new EvlEventManager(2);
        commands = new EvlCommandManager(new EvlCommandManager.Phase() {
            @Override
            public boolean on() {
                return phaseOn();
            }

            @Override
            public void off() {
                session++;
            }
        });
        return 1;
    }

    public synchronized int EVLDestroy() throws EVLException {
        if (observer == null) {
            return 0;
        }
        session++;
        observer = null;
        return 1;
    }

    private void check() throws EVLException {
        if (observer == null) {
            throw new EVLException("EVL not created");
        }
    }

    public synchronized EvlResultManager CreateResultManager(EvlResultRegistrationParams params) throws EVLException {
        check();
        return results;
    }

    public synchronized EvlEventManager CreateEventManager(EvlEventRegistrationParams params) throws EVLException {
        check();
        return events;
    }

    public synchronized EvlCommandManager GetCommandManager() throws EVLException {
        check();
        return commands;
    }

    private boolean phaseOn() {
        final IEvlObserver obs = observer;
        if (obs == null || !NativeLib.isEnabled()) {
            return false;
        }
        final int my = ++session;
        new Thread(() -> {
            ScanView.Code code = ScanView.look(Long.MAX_VALUE, () -> session == my);
            if (code == null || session != my) {
                return;
            }
            EvlResult r = new EvlResult();
            r.stringValue = code.data.clone();
            r.stringLength = code.data.length;
            r.symbology = Integer.parseInt(code.symbology);
            results.add(r);
            events.add(18);
            obs.NotificationCallback(results.GetID());
            obs.NotificationCallback(events.GetID());
        }).start();
        return true;
    }
}
