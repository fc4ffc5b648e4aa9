// Stand-in for the card reader SDK (mtype API): the outcome of a firmware update step.
package com.newland.mtype.module.common.manage;

public class UpdateAppOrFirmwareResult {
    private final UpdateAppRespCode code;

    public UpdateAppOrFirmwareResult(UpdateAppRespCode code) {
        this.code = code;
    }

    public UpdateAppRespCode getCode() {
        return code;
    }
}
