/*
 * Reads frames from the controller's decode thread in a loop and passes each one to a
 * FrameDecoder. Complete packets become CommEvents and listenHandler messages. Data frames that
 * are incomplete or repeated get an ACK, and failed frames get a NAK and are reported as
 * ERR_UNPACK. Replies are encoded through a separate send-side FrameState and written to the play
 * thread. The loop ends after requestStop, and a final type-3 CommEvent is posted.
 */
package com.dorsaza.robert.comm.control;

import com.dorsaza.robert.comm.link.CommFrame;
import com.dorsaza.robert.comm.link.FrameAckSender;
import com.dorsaza.robert.comm.link.FrameDecoder;
import com.dorsaza.robert.comm.link.FrameEncoder;
import com.dorsaza.robert.comm.link.FrameState;

public class ReceiveThread extends Thread
{
  protected static final long NO_TIMEOUT = 0;
  final CommController controller;
  protected boolean stopRequested = false;
  /**
   * recvState and sendState are each used through two interfaces, so decoding and replies keep
   * separate frame state.
   */
  protected FrameState recvState = new FrameState();
  protected FrameState sendState = new FrameState();
  protected FrameDecoder recvDecoder = recvState;
  protected FrameAckSender ackDecoder = recvState;
  protected FrameEncoder sendEncoder = sendState;
  protected FrameAckSender sendAckWriter = sendState;
  
  protected ReceiveThread( CommController controller )
  {
    super();
    this.controller = controller;
  }

  /**
   * Resets the send state, sets the configured frame size and frame number nFrame, then encodes
   * cmd and data into frames and plays each one. No ACK is waited for.
   */
  private void sendFrameWithoutAck( byte cmd, short nFrame, byte[] data )
  {
    Logger.shareInstance().writeLog("I-CCommController.txt", "RecvThread SendDataWithoutACK [" + cmd + "][" + nFrame + "]");
    sendAckWriter.reset();
    sendAckWriter.setFrameSize( this.controller.commSetting.getFrameSize() );
    sendAckWriter.setFrameNumber( nFrame );
    int framesCount = sendEncoder.encode( cmd, data );
    for( int i = 0; i < framesCount; i++ )
    {
      CommFrame nFrameToSend = sendEncoder.getFrame( i );
      this.controller.playThread.play( nFrameToSend.toBytes() );
    }
  }
  
  public void requestStop() 
  {
    // The flag is checked only after each readFrame call returns; the interrupt is raised together
    // with it.
    stopRequested = true;
    interrupt();
  }

  @Override
  public void run() 
  {
    super.run();
    controller.decodeThread.clearBuffer();
    while( true )
    {
      byte[] data = controller.decodeThread.readFrame( NO_TIMEOUT );
      if( data != null )
      {
        CommFrame recvFrame = new CommFrame( data );
        int res = recvDecoder.decode( recvFrame );
        byte cmdCode = recvFrame.getCommand();
        short nFrame = recvFrame.getFrameNumber();
        recvFrame.getDataLength();
        recvFrame.getData();
        if( 0 == res )
        {
          byte[] packetData = recvDecoder.getPacketData();
          Logger.shareInstance().writeLog("I-CCommController.txt", "RecvThread - FRAME_SUCCESS - " + cmdCode );
          controller.eventQueue.post( new CommEvent( controller, 
              0, cmdCode, nFrame, packetData ) );
          if( cmdCode == 'M' )
          {
            controller.listenHandler.obtainMessage( 5, 
                packetData ).sendToTarget();
          }
          else if( cmdCode == 'D' )
          {
            // A data packet is acknowledged with the next frame number (for example, frame 4 is
            // answered with 'A' numbered 5) before its payload goes to listenHandler as message 2.
            // 'M' packets go as message 5 without an ACK.
            this.sendFrameWithoutAck( (byte)'A', (short)( nFrame + 1 ), null );
            controller.listenHandler.obtainMessage( 2, 
                packetData ).sendToTarget();
          }
          else
          {
            Logger.shareInstance().writeLog("I-CCommController.txt", "RecvThread - FRAME_SUCCESS - ??? " + cmdCode );
          }
        }
        // the packet is not complete yet or the frame was repeated
        else if( -10 == res 
            || -11 == res )
        {
          Logger.shareInstance().writeLog("I-CCommController.txt", "RecvThread - FRAME_NOT_OVER or REPEAT " + res );
          // Only 'D' frames get an ACK here; other commands in this case are only logged.
          if( recvFrame.getCommand() == 'D' )
          {
            this.sendFrameWithoutAck( (byte)'A', (short)( nFrame + 1 ), null );
          }
        }
        else
        {
          Logger.shareInstance().writeLog("I-CCommController.txt", "RecvThread - FRAME_FAIL " + res 
              + " and SEND NAK " + (nFrame + 1) );
          // The NAK uses the same nFrame + 1 numbering as the ACK. The ERR_UNPACK report is sent
          // for every failed frame, not only for data frames.
          if( recvFrame.getCommand() == 'D' )
          {
            this.sendFrameWithoutAck( (byte)'N', (short)( nFrame + 1 ), null );
          }
          controller.listenHandler.obtainMessage( 6,
        	  CommController.ERR_UNPACK, 0, CommController.MSG_UNPACK_FAIL ).sendToTarget();
        }
      }
      if( stopRequested )
      {
        break;
      }
    }
    // Posted once when the loop exits; it is the same event type that clearSendQueue posts.
    controller.eventQueue.post( new CommEvent( controller, 
        3, -1, -1, null ) );
  }
}
