package com.dorsaza.robert.comm.adapter;

import com.dorsaza.robert.comm.setting.AudioCommParam;

/**
 * Runs the parameter search, closes the controller and reports the result: 0 with the
 * parameters that passed, otherwise the search's code with the best parameters tested.
 */
class ListenThread extends Thread {
    final AudioCommAdapter owner;

    ListenThread(AudioCommAdapter owner) {
        super("Robert.AudioCommAdapter.ListenThread");
        this.owner = owner;
    }

    @Override
    public void run() {
        int ret = owner.searchParameters();
        owner.controller.close();
        AudioCommParam result = owner.audioParam.copy();
        synchronized (owner) {
            if (ret != 0 && !owner.resultMap.isEmpty()) {
                result = ((ExchangeTestState) owner.resultMap.lastEntry().getValue()).param.copy();
            }
            if (owner.handler != null && !owner.interrupted) {
                owner.handler.sendProgress(owner.progressMax, owner.progressMax);
                owner.handler.sendComplete(ret, result);
                owner.handler.sendStop();
            }
        }
    }
}
