/*
 * Stand-in for the Datalogic EVL decoder SDK (com.datalogic.iptech.evl, native hwtoevl); see EvlManager.
 */
package com.datalogic.iptech.evl.command;

import com.datalogic.iptech.evl.utils.EVLException;

import java.util.HashMap;
import java.util.Map;

/**
 * The engine's commands; each returns 1 on success. Properties are kept by id and may be set only
 * between OpenConfig and CloseConfig. PhaseOn starts reading (see EvlManager), PhaseOff ends it.
 */
public class EvlCommandManager {
    public interface Phase {
        boolean on();

        void off();
    }

    private final Map<Integer, Integer> properties = new HashMap<>();
    private final Phase phase;
    private boolean config, aiming;

    public EvlCommandManager(Phase phase) {
        this.phase = phase;
        properties.put(152, 10);
        properties.put(17011, 10);
    }

    public synchronized int GetProperty(EvlProperty p) throws EVLException {
        Integer v = properties.get(p.id);
        if (v == null) {
            return 0;
        }
        p.value = v;
        return 1;
    }

    public synchronized int GetProperties(EvlProperty[] ps) throws EVLException {
        int r = 1;
        for (EvlProperty p : ps) {
            r &= GetProperty(p);
        }
        return r;
    }

    public synchronized int SetProperty(EvlProperty p) throws EVLException {
        if (!config) {
            return 0;
        }
        properties.put(p.id, p.value);
        return 1;
    }

    public synchronized int SetProperties(EvlProperty[] ps) throws EVLException {
        int r = 1;
        for (EvlProperty p : ps) {
            r &= SetProperty(p);
        }
        return r;
    }

    public synchronized int OpenConfig() throws EVLException {
        config = true;
        return 1;
    }

    public synchronized int CloseConfig() throws EVLException {
        config = false;
        return 1;
    }

    public int PhaseOn() throws EVLException {
        return phase.on() ? 1 : 0;
    }

    public int PhaseOff() throws EVLException {
        phase.off();
        return 1;
    }

    public synchronized int AimStart() throws EVLException {
        aiming = true;
        return 1;
    }

    public synchronized int AimStop() throws EVLException {
        aiming = false;
        return 1;
    }
}
