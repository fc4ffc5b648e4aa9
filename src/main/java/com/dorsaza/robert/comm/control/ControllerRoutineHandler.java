/*
 * Handles play and record events on the main looper for a CommController. Write-complete and
 * write-fail events are only logged. Record or play initialisation failures are forwarded to the
 * controller's listenHandler as message 6, with the error code in arg1 and the text in obj.
 */
package com.dorsaza.robert.comm.control;

import android.os.Looper;
import android.os.Message;

import com.dorsaza.robert.comm.link.MessageHandler;

public class ControllerRoutineHandler extends MessageHandler
{
  /**
   * Controller whose listenHandler receives the forwarded initialisation failures.
   */
  final CommController owner;
  
  public ControllerRoutineHandler( CommController controller, Looper looper )
  {
    super( looper );
    owner = controller;
  }
  
  @Override
  public void handleMessage( Message msg )
  {
    // The base MessageHandler sees every message before this switch.
    super.handleMessage( msg );
    switch( msg.what )
    {
      case 0: // play write complete
        Logger.shareInstance().writeLog( "I-CCommController.txt", "CCtrlRoutineHandler - EVENT_PLAY_WRITE_COMPLETE" );
        if( msg.arg1 != -1 )
        {
          if( msg.arg1 != 65 && msg.arg1 != 78 )
          {
            Logger.shareInstance().writeLog( "I-CCommController.txt", "EVENT_PLAY_WRITE_COMPLETE - write ok but no send to listenHandler!" );
            break;
          }
          break;
        }
        break;
      case -1: // play write fail
        Logger.shareInstance().writeLog( "I-CCommController.txt", "CCtrlRoutineHandler - EVENT_PLAY_WRITE_FAIL" );
        if( msg.arg1 != -1 )
        {
          int arg1 = msg.arg1;
          int arg2 = msg.arg2;
          switch( arg1 )
          {
          }
          break;
        }
        break;
      case -2: // record init fail
        Logger.shareInstance().writeLog( "I-CCommController.txt", "CCtrlRoutineHandler - EVENT_RECORD_INIT_FAIL:Initial or start"
            + " AudioRecord occur error." );
        // Forwarded rather than handled here, so the failure reaches the listen thread's handler.
        owner.listenHandler
            .obtainMessage( 6, CommController.ERR_RECORD_INIT, 0,
                "Initial or start AudioRecord occur error." ).sendToTarget();
        break;
      case -4: // play init fail
        Logger.shareInstance().writeLog( "I-CCommController.txt", "CCtrlRoutineHandler - EVENT_PLAY_INIT_FAIL:Initial or start"
            + " AudioTrack occur error." );
        owner.listenHandler
            .obtainMessage( 6, CommController.ERR_PLAY_INIT, 0,
                "Initial or start AudioTrack occur error." ).sendToTarget();
        break;
    }
    
  }
}
