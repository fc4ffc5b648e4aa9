/*
 * Records one parameter set's test run: tries, successes and rate. copy() snapshots it, with its
 * own copy of the parameters.
 */
package com.dorsaza.robert.comm.adapter;

import com.dorsaza.robert.comm.setting.AudioCommParam;

/** Counts of one exchange test: the parameters tried, tries, successes and the success rate. */
class ExchangeTestState {
    final AudioCommAdapter owner;
    AudioCommParam param;
    int tryCount;
    int successCount;
    double successRate;

    ExchangeTestState(AudioCommAdapter owner) {
        this.owner = owner;
    }

    /**
     * Clears the counts but keeps param, so the same parameters can be tested again.
     */
    void reset() {
        tryCount = 0;
        successCount = 0;
        successRate = 0;
    }

    ExchangeTestState copy() {
        ExchangeTestState s = new ExchangeTestState(owner);
        // The parameters are copied too, so later changes to the live state's param leave the
        // snapshot alone; the owner is shared.
        s.param = param == null ? null : param.copy();
        s.tryCount = tryCount;
        s.successCount = successCount;
        s.successRate = successRate;
        return s;
    }

    @Override
    public String toString() {
        // Prints successes over tries, as "[3/5] " followed by the parameters.
        return "[" + successCount + "/" + tryCount + "] " + param;
    }
}
