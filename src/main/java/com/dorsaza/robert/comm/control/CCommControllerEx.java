package com.dorsaza.robert.comm.control;

/** The controller the audio-jack manager and the calibration adapter share. */
public class CCommControllerEx extends CommController {
}
