/*
 * Keeps one process-wide facade over a single GcSytaDex service connection and the five modules
 * built on it, and exposes card reader, pinpad, EMV, power and Commu calls through it. getInstance
 * creates the facade and init makes the first bind. Each card, pinpad and EMV method first runs
 * ensureConnected, which rebinds whenever the connector is not ready, and then forwards its
 * arguments to one module. If the connection cannot be made, int methods return the connect code,
 * object methods return null, the boolean method returns false and void methods just return.
 * destroy unbinds and nulls every module, so after it only the Commu methods of that object still
 * work.
 */
package com.evsavex.smartpossdk;

import app.sytadex.core.GcSytaDex;
import app.emv.EmvConfigClient;
import app.emv.FeatureModule;
import app.emv.PinpadExtension;
import app.emv.PinpadModule;
import app.emv.SytaDexCardReader;

import android.content.Context;
import android.os.Bundle;

import com.evsavex.smartpossdk.commu.Commu;
import com.evsavex.smartpossdk.commu.CommuListener;
import com.evsavex.smartpossdk.commu.CommuParams;
import com.evsavex.smartpossdk.commu.DataProcessListener;
import com.evsavex.smartpossdk.entity.ApduResult;
import com.evsavex.smartpossdk.entity.DukptInfo;
import com.evsavex.smartpossdk.entity.PinpadResult;
import com.evsavex.smartpossdk.entity.PosByteArray;
import com.evsavex.smartpossdk.entity.PosCardReaderInfo;
import com.evsavex.smartpossdk.entity.PosEmvAid;
import com.evsavex.smartpossdk.entity.PosEmvCapk;
import com.evsavex.smartpossdk.entity.PosEmvExceptionFile;
import com.evsavex.smartpossdk.entity.PosEmvRevocationIPK;
import com.evsavex.smartpossdk.listener.BankCardReaderListener;
import com.evsavex.smartpossdk.listener.PinpadListener;
import com.evsavex.smartpossdk.listener.PosEmvCoreListener;
import com.evsavex.smartpossdk.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Only ensureConnected and the two latch helpers are synchronized. The module call that follows
 * ensureConnected runs outside any lock, so two threads using this facade can be inside the same
 * module at the same moment.
 */
public class GcSytaDexUtils {
    /**
     * Declared volatile so the unlocked first read in getInstance never sees a half-built facade.
     * destroy sets it back to null, and the next getInstance then builds a fresh object.
     */
    private static volatile GcSytaDexUtils instance;

    /**
     * Target of every EMV configuration and transaction call. It is built on the same connector as
     * the card and pinpad modules and is nulled by destroy.
     */
    private EmvConfigClient emvConfigClient;
    /**
     * Target of every card-family call: ID, ICC, PICC, PSAM, Mifare, magnetic, memory and VICC.
     */
    private SytaDexCardReader cardOperator;
    /**
     * First pinpad module. It holds the listener set by setOnPinInputListener, the key loaders and
     * the DUKPT and RSA calls.
     */
    private PinpadExtension pinpadManager;

    /**
     * Set by init. The delayed task in ensureConnected reads it when the task fires, so the
     * callback from the most recent init is the one notified after a rebind.
     */
    private ConnectCallback connectCallback;
    /**
     * Its isReady answer decides whether a device call triggers a rebind. destroy unbinds it and
     * then sets it to null.
     */
    private GcSytaDex sdkConnector;
    /**
     * Created fresh by each awaitConnectLatch. In this class only releaseConnectLatch counts it
     * down and resets it to null.
     */
    private CountDownLatch connectLatch;

    /**
     * Second pinpad module. It has its own listener, layout, key-loading and cipher calls, all
     * reached through the methods whose names end in V2.
     */
    private PinpadModule pinpadV2Manager;
    private FeatureModule powerModule;
    /**
     * Not created in the constructor. Each Commu method fetches it from Commu.getInstence the
     * first time it finds the field null, and destroy stops it and drops the reference.
     */
    private Commu commu;

    /**
     * Returns CONNECT_NORMAL straight away when the connector is ready. Otherwise it unbinds,
     * binds again and checks isReady once bind returns. For example, if the service has dropped
     * and ctx is non-null, checkCard ends up here: unbind, bind, and if isReady is still false,
     * CONNECT_ERR is logged and checkCard returns it without calling searchCard. Because the
     * method is synchronized, concurrent device calls queue here while one thread rebinds.
     */
    private synchronized int ensureConnected(Context ctx){
        if (!sdkConnector.isReady()) {
            // A null Context is rejected only when a rebind is needed. With a ready connector,
            // null is never inspected and the module call goes ahead.
            if (ctx == null){
                return PosConstants.CONTEXT_EXCEPTION;
            }
            // The old binding is released with the same Context that the following bind receives,
            // even though the connector already reports it is not ready.
            sdkConnector.unbind(ctx);

            // 连接成功后延时 500ms 再通知调用方
            sdkConnector.bind(ctx, true, new ConnectCallback() {
                @Override
                public void onConnectPaySDK() {
                    // The Timer runs the task on its own background thread, so onConnectPaySDK
                    // reaches the caller there rather than on the thread that made the device
                    // call. A new Timer is created for every rebind and cancelled once it ran.
                    final Timer timer = new Timer();
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            // The field is read when the timer fires, about 500 ms after the
                            // connector reports the connection, not when bind was called. A
                            // callback replaced by a later init within that gap is the one that
                            // hears about it, and a null callback makes the rebind silent.
                            if(connectCallback != null){
                                connectCallback.onConnectPaySDK();
                            }
                            timer.cancel();
                        }
                    }, 500);
                }
            });
            // This check runs right after bind returns and does not wait for the wrapper callback
            // above. So CONNECT_ERR comes back whenever bind has not made the connector ready by
            // then, and the delayed notice may still reach the caller afterwards.
            if (!sdkConnector.isReady()) {
                LogUtil.se(this.getClass(), "Connect err!!!");
                return PosConstants.CONNECT_ERR;
            }
        }
        // Also reached directly when the connector was ready on entry, in which case ctx is never
        // inspected.
        return PosConstants.CONNECT_NORMAL;
    }

    /**
     * All five modules wrap the same GcSytaDex instance, so one rebind in ensureConnected serves
     * every card, pinpad, EMV and feature call.
     */
    private GcSytaDexUtils() {
        // The connector has to exist first because each of the five module constructors below
        // takes it.
        sdkConnector = new GcSytaDex();
        emvConfigClient = new EmvConfigClient(sdkConnector);
        cardOperator = new SytaDexCardReader(sdkConnector);
        pinpadManager = new PinpadExtension(sdkConnector);
        pinpadV2Manager = new PinpadModule(sdkConnector);
        powerModule = new FeatureModule(sdkConnector);
    }

    /**
     * Waits on a fresh one-count latch for at most 2500 ms. It returns early if
     * releaseConnectLatch counts the latch down or if the thread is interrupted. The method is
     * synchronized on this object, the same monitor used by ensureConnected and
     * releaseConnectLatch.
     */
    private synchronized void awaitConnectLatch() {
        // A new latch on every call means a countDown meant for an earlier wait cannot release
        // this one.
        connectLatch = new CountDownLatch(1);
        try {
            // The boolean from await is dropped, so timing out and being released look the same to
            // the caller.
            connectLatch.await(2500, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            // The InterruptedException clears the thread's interrupt flag. The catch only prints
            // the trace, and the method returns as if the wait had ended.
            e.printStackTrace();
        }
    }

    /**
     * Does nothing when no latch is pending, because the field is null then.
     */
    private synchronized void releaseConnectLatch() {
        if (connectLatch != null) {
            // The count check avoids a countDown on a latch that has already reached zero. A
            // one-count latch can be released only once either way.
            if (connectLatch.getCount() > 0) {
                connectLatch.countDown();
            }
            // Resetting the field turns any further release into a no-op until awaitConnectLatch
            // creates the next latch.
            connectLatch = null;
        }
    }

    /**
     * Double-checked locking. The unlocked first read keeps later calls free of the class lock.
     * The second read inside the lock stops two threads that both saw null from each building a
     * facade.
     */
    public static GcSytaDexUtils getInstance() {
        // After destroy has cleared the field, this branch is taken again and a brand-new
        // connector and set of modules is built.
        if (instance == null) {
            synchronized (GcSytaDexUtils.class) {
                if (instance == null) {
                    instance = new GcSytaDexUtils();
                }
            }
        }
        return instance;
    }

    /**
     * 初始化
     *
     * @param ctx             安卓Context
     * @param connectCallback 连接状态回调接口
     * @return 绑定结果
     */
    public boolean init(Context ctx, ConnectCallback connectCallback) {
        // Stored before binding so the rebind wrapper in ensureConnected can find it later.
        // Calling init again replaces it for every future rebind.
        this.connectCallback = connectCallback;

        // The first bind passes the caller's callback straight through with a false flag, so this
        // notice is held back 500 ms by GcSytaDex's timer. The method returns bind's
        // own result and does not check isReady.
        return sdkConnector.bind(ctx, false, connectCallback);
    }

    /**
     * After this the connector and every module are null. Any later device method, power_open or
     * power_shut on this object throws NullPointerException inside ensureConnected or at the
     * module call. Only the Commu methods keep working, since they fetch the shared Commu again.
     * The instance field is cleared, so the next getInstance builds a new facade that init
     * connects again.
     */
    public void destroy(Context ctx){
        // Unbinding has to happen before the connector field is cleared, since it needs the
        // connector. A second destroy on the same object throws NullPointerException here because
        // sdkConnector is already null.
        sdkConnector.unbind(ctx);

        emvConfigClient = null;
        cardOperator = null;
        pinpadManager = null;
        pinpadV2Manager = null;
        powerModule = null;
        // Cleared after the modules that hold it, so no field of this object still refers to the
        // connector.
        sdkConnector = null;
        // The identity check stops destroy on an older facade from clearing a newer instance that
        // getInstance has built since.
        if (instance == this) instance = null;

        if(commu != null){
            // The worker thread is stopped before the reference is dropped. The shared Commu is
            // left without the earlier params or data listener.
            commu.ForceStopThread();
            commu.setCommuParams(null);
            commu.setDataProcessListener(null);
            commu = null;
        }
    }

    /* *****************************************************************************************
        card检测部分
    ***************************************************************************************** */
    public int checkCard(Context ctx, int cardtype, BankCardReaderListener listener , int timeout) {
        // Any nonzero code from ensureConnected is returned unchanged. Callers therefore get
        // connection codes and searchCard results through the same int, and every int-returning
        // device method below follows this pattern.
        int ret = ensureConnected(ctx);
        if (ret != 0) {
            return ret;
        }
        // cardtype, listener and timeout are handed to searchCard unchanged, and this method
        // returns whatever searchCard returns.
        return cardOperator.searchCard(cardtype, listener, timeout);
    }

    public int cancelCheckCard(Context ctx) {
        int ret = ensureConnected(ctx);
        if (ret != 0) {
            return ret;
        }
        // Cancelling also needs a working connection. If the rebind fails, cancelSearch is not
        // called and the connect code comes back instead.
        return cardOperator.cancelSearch();
    }

    public ApduResult apduCommand(Context ctx, int slot, byte[] APDUCommand) {
        if (ensureConnected(ctx) != 0) {
            // Null stands for a failed connection here. A null from transceiveApdu is passed on
            // too, so the two cases look alike to the caller.
            return null;
        }

        return cardOperator.transceiveApdu(slot, APDUCommand);
    }

    public int cardClose(Context ctx, int cardtype) {
        int ret = ensureConnected(ctx);
        if (ret != 0) {
            return ret;
        }

        return cardOperator.closeCard(cardtype);
    }

    public boolean getCardExistStatus(Context ctx, int cardtype) {
        if (ensureConnected(ctx) != 0) {
            // A failed connection is reported as false, the same value isCardPresent gives for its
            // own negative answer.
            return false;
        }
        return cardOperator.isCardPresent(cardtype);
    }

    public byte[] EmvGetCardData(Context ctx, int cardtype, int command) {
        if (ensureConnected(ctx) != 0) {
            // Null on connect failure. Otherwise getCardData's bytes for this cardtype and command
            // are returned as they are.
            return null;
        }
        return cardOperator.getCardData(cardtype, command);
    }

    /* *****************************************************************************************
        idcard 部分
    ***************************************************************************************** */

    public int idCardOpen(Context ctx) {
        int ret = ensureConnected(ctx);
        if (ret != 0) {
            return ret;
        }

        // The ID card calls go through the same cardOperator as every other card type. Only the
        // method invoked on it differs.
        return cardOperator.openIdCard();
    }

    public int idCardDetect(Context ctx) {
        int ret = ensureConnected(ctx);
        if (ret != 0) {
            return ret;
        }
        return cardOperator.detectIdCard();
    }

    public PosCardReaderInfo idCardGetReaderInfo(Context ctx) {
        if (ensureConnected(ctx) != 0) {
            return null;
        }
        // Each reader-info wrapper in this class calls a differently named cardOperator method:
        // getCardReaderInfo here, then getCardInfo for ICC, getReaderDetail for PICC, getSlotInfo
        // for PSAM and getCardDetail for Mifare.
        return cardOperator.getCardReaderInfo();
    }

    public int idCardTransmitCmd(Context ctx, byte[] APDUCommand, PosByteArray APDUResponse) {
        int ret = ensureConnected(ctx);
        if (ret != 0) {
            return ret;
        }

        // APDUResponse is passed to transceive together with the command. The int result is
        // transceive's return value, and on connect failure APDUResponse is never handed over.
        return cardOperator.transceive(APDUCommand, APDUResponse);
    }

    public int idCardRemove(Context ctx) {
        int ret = ensureConnected(ctx);
        if (ret != 0) {
            return ret;
        }

        return cardOperator.removeIdCard();
    }

    public int idCardClose(Context ctx) {
        int ret = ensureConnected(ctx);
        if (ret != 0) {
            return ret;
        }

        return cardOperator.closeIdCard();
    }

    /* *****************************************************************************************
        iccard 部分
    ***************************************************************************************** */

    public int iccCardOpen(Context ctx)  {
        int ret = ensureConnected(ctx);
        if (ret != 0) {
            return ret;
        }

        // The no-argument open forwards to the one-argument openIccCard. The overload below adds
        // byParam.
        return cardOperator.openIccCard();
    }

    public int iccCardOpen(Context ctx, byte[] byParam){
        int ret = ensureConnected(ctx);
        if (ret != 0) {
            return ret;
        }

        // byParam is passed unchanged. No length or null check happens in this class.
        return cardOperator.openIccCard(byParam);
    }

    public int iccCardDetect(Context ctx) {
        int ret = ensureConnected(ctx);
        if (ret != 0) {
            return ret;
        }
        return cardOperator.detectIccCard();
    }

    public int iccCardReset(Context ctx) {
        int ret = ensureConnected(ctx);
        if (ret != 0) {
            return ret;
        }
        // Reset needs the same connection check as open, so a lost service shows up as the connect
        // code rather than a reset error.
        return cardOperator.resetIccCard();
    }

    public PosCardReaderInfo iccCardGetReaderInfo(Context ctx) {
        if (ensureConnected(ctx) != 0) {
            return null;
        }
        return cardOperator.getCardInfo();
    }

    public int iccCardTransmitApdu(Context ctx,
                                   byte[] byCmd,
                                   PosByteArray stDatas,
                                   PosByteArray ucState) {
        int ret = ensureConnected(ctx);
        if (ret != 0) {
            return ret;
        }

        // stDatas and ucState travel to transceiveWithSw together. If the connection fails,
        // neither is handed to the module.
        return cardOperator.transceiveWithSw(byCmd, stDatas, ucState);
    }

    public int iccCardClose(Context ctx) {
        int ret = ensureConnected(ctx);
        if (ret != 0) {
            return ret;
        }

        return cardOperator.closeIccCard();
    }

    /* *****************************************************************************************
        piccard 部分
    ***************************************************************************************** */

    public int piccCardOpen(Context ctx) {
        int ret = ensureConnected(ctx);
        if (ret != 0) {
            return ret;
        }
        return cardOperator.openPiccCard();
    }

    public int piccCardDetect(Context ctx) {
        int ret = ensureConnected(ctx);
        if (ret != 0) {
            return ret;
        }
        return cardOperator.detectPiccCard();
    }

    public PosCardReaderInfo piccCardGetReaderInfo(Context ctx) {
        if (ensureConnected(ctx) != 0) {
            return null;
        }

        // PICC reader info comes from getReaderDetail, which returns null when not connected, just
        // like the other reader-info wrappers.
        return cardOperator.getReaderDetail();
    }

    public int piccCardTransmitApdu(Context ctx,
                                    byte[] CmdApdu,
                                    PosByteArray RespApdu,
                                    PosByteArray status) {
        int ret = ensureConnected(ctx);
        if (ret != 0) {
            return ret;
        }

        // The PICC exchange uses sendRaw. The ICC, PSAM and Mifare exchanges go through
        // transceiveWithSw, transceiveExt and sendAndReceive, so each card family has its own
        // transfer call.
        return cardOperator.sendRaw(CmdApdu, RespApdu, status);
    }

    public int piccCardRemove(Context ctx) {
        int ret = ensureConnected(ctx);
        if (ret != 0) {
            return ret;
        }
        return cardOperator.removePiccCard();
    }

    public int piccCardClose(Context ctx) {
        int ret = ensureConnected(ctx);
        if (ret != 0) {
            return ret;
        }
        return cardOperator.closePiccCard();
    }


    /* *****************************************************************************************
        psam card 部分
    ***************************************************************************************** */
    
    
    public int psamCardOpen(Context ctx){
        int ret = ensureConnected(ctx);
        if (ret != 0) {
            return ret;
        }
        // Without a slot number, selectDefaultSlot is used. The two overloads below pass slotNo,
        // and the last one also passes byConfig, to their own select calls.
        return cardOperator.selectDefaultSlot();
    }
    
    public int psamCardOpen(Context ctx, int slotNo){
        int ret = ensureConnected(ctx);
        if (ret != 0) {
            return ret;
        }
        return cardOperator.selectSlot(slotNo);
    }
    
    public int psamCardOpen(Context ctx, int slotNo,byte[] byConfig){
        int ret = ensureConnected(ctx);
        if (ret != 0) {
            return ret;
        }
        // slotNo and byConfig are forwarded in this order to selectSlotWithParam, without any
        // range check here.
        return cardOperator.selectSlotWithParam(slotNo, byConfig);
    }

    public int psamCardDetect(Context ctx) {
        int ret = ensureConnected(ctx);
        if (ret != 0) {
            return ret;
        }

        // The detect result returned here is getCardSlot's return value.
        return cardOperator.getCardSlot();
    }

    public int psamCardReset(Context ctx) {
        int ret = ensureConnected(ctx);
        if (ret != 0) {
            return ret;
        }

        return cardOperator.resetPsamCard();
    }


    public PosCardReaderInfo psamCardGetReaderInfo(Context ctx) {
        if (ensureConnected(ctx) != 0) {
            return null;
        }

        return cardOperator.getSlotInfo();
    }


    public int psamCardTransmitApdu(Context ctx, byte[] byCmdApdu, PosByteArray pstRecvData, PosByteArray pstSW) {
        int ret = ensureConnected(ctx);
        if (ret != 0) {
            return ret;
        }

        // pstRecvData and pstSW go to transceiveExt, which receives the command first and the two
        // PosByteArray holders after it.
        return cardOperator.transceiveExt(byCmdApdu, pstRecvData, pstSW);
    }

    public int psamCardClose(Context ctx) {
        int ret = ensureConnected(ctx);
        if (ret != 0) {
            return ret;
        }

        return cardOperator.closePsamCard();
    }


    /* *****************************************************************************************
        mifare card 部分
    ***************************************************************************************** */

    public int mifareCardOpen(Context ctx){
        int ret = ensureConnected(ctx);
        if (ret != 0) {
            return ret;
        }
        return cardOperator.openMifareCard();
    }
    
    public int mifareCardOpen(Context ctx, int cardType){
        int ret = ensureConnected(ctx);
        if (ret != 0) {
            return ret;
        }
        // cardType chooses the overload of openMifareCard. Without it, the no-argument
        // openMifareCard is called.
        return cardOperator.openMifareCard(cardType);
    }

    public int mifareCardDetect(Context ctx) {
        int ret = ensureConnected(ctx);
        if (ret != 0) {
            return ret;
        }

        return cardOperator.detectMifareCard();
    }

    public PosCardReaderInfo mifareCardGetReaderInfo(Context ctx) {
        if (ensureConnected(ctx) != 0) {
            return null;
        }

        return cardOperator.getCardDetail();
    }

    public int mifareCardAuth(Context ctx, int cmd, int blkNo, byte[] key){
        int ret = ensureConnected(ctx);
        if (ret != 0) {
            return ret;
        }

        // The two mifareCardAuth overloads differ only in uid. This one calls authenticateBlock,
        // and the next passes uid to authenticateBlockWithSerial.
        return cardOperator.authenticateBlock(cmd, blkNo, key);
    }

    public int mifareCardAuth(Context ctx, int cmd, int blkNo, byte[] key, byte[] uid){
        int ret = ensureConnected(ctx);
        if (ret != 0) {
            return ret;
        }

        return cardOperator.authenticateBlockWithSerial(cmd, blkNo, key, uid);
    }

    public PosByteArray mifareCardRead(Context ctx, int blkNo, PosByteArray data) {
        if (ensureConnected(ctx) != 0) {
            return null;
        }
        // The PosByteArray returned is the one readBlock gives back, which is not necessarily the
        // data object passed in. Null means either no connection or a null from readBlock.
        return cardOperator.readBlock(blkNo, data);
    }

    public PosByteArray mifareCardRead(Context ctx, int blkNo, int cmd, PosByteArray pstData) {
        if (ensureConnected(ctx) != 0) {
            return null;
        }
        return cardOperator.readBlockData(blkNo, cmd, pstData);
    }

    /**
     * Three read overloads are told apart by their argument lists: blkNo alone, blkNo with cmd, or
     * mode with addr and cmd. Each calls its own readBlock variant.
     */
    public PosByteArray mifareCardRead(Context ctx, int mode, int addr, int cmd, PosByteArray respBuf) {
        if (ensureConnected(ctx) != 0) {
            return null;
        }
        return cardOperator.readBlockRaw(mode, addr, cmd, respBuf);
    }

    public int mifareCardWrite(Context ctx, int blkNo, byte[] inData) {
        int ret = ensureConnected(ctx);
        if (ret != 0) {
            return ret;
        }
        return cardOperator.writeBlock(blkNo, inData);
    }

    public int mifareCardWrite(Context ctx, int mode, int addr, byte[] inData) {
        int ret = ensureConnected(ctx);
        if (ret != 0) {
            return ret;
        }
        // The mode-and-address write mirrors the mode-and-address read above and forwards to
        // writeBlockRaw.
        return cardOperator.writeBlockRaw(mode, addr, inData);
    }

    public int mifareCardOperate(Context ctx, int cmd, int rdblkNo, int wrblkNo, int Amount) {
        int ret = ensureConnected(ctx);
        if (ret != 0) {
            return ret;
        }
        // Amount is passed as an int. The byte[] overload below sends inData to operateValueBytes
        // instead, and the six-argument form uses operateValueRaw.
        return cardOperator.operateValue(cmd, rdblkNo, wrblkNo, Amount);
    }

    public int mifareCardOperate(Context ctx, int cmd, int rdblkNo, int wrblkNo, byte[] inData) {
        int ret = ensureConnected(ctx);
        if (ret != 0) {
            return ret;
        }
        return cardOperator.operateValueBytes(cmd, rdblkNo, wrblkNo, inData);
    }

    public int mifareCardOperate(Context ctx, int value, int cardType, int mode, int addr, byte[] sector) {
        int ret = ensureConnected(ctx);
        if (ret != 0) {
            return ret;
        }
        // value, cardType, mode, addr and sector keep their order when passed to operateValueRaw.
        return cardOperator.operateValueRaw(value, cardType, mode, addr, sector);
    }

    public int mifareCardTransmitApdu(Context ctx, byte[] byCmdApdu, PosByteArray pstRecvData) {
        int ret = ensureConnected(ctx);
        if (ret != 0) {
            return ret;
        }
        // Unlike the ICC and PICC exchanges, this one takes a single response holder and no
        // separate status holder.
        return cardOperator.sendAndReceive(byCmdApdu, pstRecvData);
    }

    public int mifareCardRemove(Context ctx) {
        int ret = ensureConnected(ctx);
        if (ret != 0) {
            return ret;
        }
        return cardOperator.removeMifareCard();
    }

    public int mifareCardClose(Context ctx) {
        int ret = ensureConnected(ctx);
        if (ret != 0) {
            return ret;
        }
        return cardOperator.closeMifareCard();
    }

    /* *****************************************************************************************
        magcard 部分
    ***************************************************************************************** */
    
    public int magneticCardOpen(Context ctx){
        int ret = ensureConnected(ctx);
        if (ret != 0) {
            return ret;
        }
        // Three open overloads take no arguments, mode and format, or option, mask and config.
        // Each is forwarded to the matching openMagneticCard.
        return cardOperator.openMagneticCard();
    }
    
    public int magneticCardOpen(Context ctx, int mode, int format){
        int ret = ensureConnected(ctx);
        if (ret != 0) {
            return ret;
        }
        return cardOperator.openMagneticCard(mode, format);
    }
    
    public int magneticCardOpen(Context ctx, int option, int mask, int config){
        int ret = ensureConnected(ctx);
        if (ret != 0) {
            return ret;
        }
        return cardOperator.openMagneticCard(option, mask, config);
    }
    
    public int magneticCardDetect(Context ctx) {
        int ret = ensureConnected(ctx);
        if (ret != 0) {
            return ret;
        }

        return cardOperator.detectMagneticCard();
    }

    public byte[] magneticCardGetTraceData(Context ctx, int trackFlag) {
        if (ensureConnected(ctx) != 0) {
            return null;
        }
        // trackFlag is forwarded as is. Null comes back both on connect failure and whenever
        // getMagneticTrackData returns null.
        return cardOperator.getMagneticTrackData(trackFlag);
    }
     
    public int magneticCardClose(Context ctx) { 
        int ret = ensureConnected(ctx);
        if (ret != 0) {
            return ret;
        }

        return cardOperator.closeMagneticCard();
    }


    /* *****************************************************************************************
        memory 部分
    ***************************************************************************************** */

    public int memoryCardStatus(Context ctx) {
        int ret = ensureConnected(ctx);
        if (ret != 0) {
            return ret;
        }
        // The status call goes through the same connection check. Its int, whatever
        // getMemoryCardStatus reports, is returned directly.
        return cardOperator.getMemoryCardStatus();
    }

    public int memoryCardOpen(Context ctx) {
        int ret = ensureConnected(ctx);
        if (ret != 0) {
            return ret;
        }

        return cardOperator.openMemoryCard();
    }


    public int memoryCardOpen(Context ctx, PosByteArray snr) {
        int ret = ensureConnected(ctx);
        if (ret != 0) {
            return ret;
        }

        return cardOperator.openMemoryCard(snr);
    }
    
    public int memoryCardOpen(Context ctx, int type, PosByteArray snr) {
        int ret = ensureConnected(ctx);
        if (ret != 0) {
            return ret;
        }

        // The three memoryCardOpen overloads pass nothing, snr, or type with snr to the matching
        // openMemoryCard.
        return cardOperator.openMemoryCard(type, snr);
    }

    public int memoryCardRead(Context ctx, int chip,int addr, int len, int option, int mode, int resv, PosByteArray rdBuf) {
        int ret = ensureConnected(ctx);
        if (ret != 0) {
            return ret;
        }

        // All seven arguments after ctx reach readExtended in the same order. On connect failure
        // rdBuf is never handed to the module.
        return cardOperator.readExtended(chip, addr, len, option, mode, resv, rdBuf);
    }

    public int memoryCardClose(Context ctx) {
        int ret = ensureConnected(ctx);
        if (ret != 0) {
            return ret;
        }
        return cardOperator.closeMemoryCard();
    }

    /* *****************************************************************************************
        vicc 标签模块
    *******************************************************************************************/

    public int viccCardOpen(Context ctx) {
        int ret = ensureConnected(ctx);
        if (ret != 0) {
            return ret;
        }
        // The VICC open and close pair calls openDevice and closeDevice on the card reader, not
        // methods named after VICC.
        return cardOperator.openDevice();
    }

    public int viccCardInventory(Context ctx, PosByteArray uidBuf) {
        int ret = ensureConnected(ctx);
        if (ret != 0) {
            return ret;
        }

        return cardOperator.inventory(uidBuf);
    }

    public int viccCardInventory(Context ctx, int mode, PosByteArray uidBuf) {
        int ret = ensureConnected(ctx);
        if (ret != 0) {
            return ret;
        }
        // The three inventory overloads map to inventory, inventoryWithAfi and inventoryMode,
        // adding mode and then value ahead of uidBuf.
        return cardOperator.inventoryWithAfi(mode, uidBuf);
    }

    public int viccCardInventory(Context ctx, int mode, int value, PosByteArray uidBuf) {
        int ret = ensureConnected(ctx);
        if (ret != 0) {
            return ret;
        }
        return cardOperator.inventoryMode(mode, value, uidBuf);
    }

    public int viccCardSelect(Context ctx, byte[] uid) {
        int ret = ensureConnected(ctx);
        if (ret != 0) {
            return ret;
        }
        // The uid array is forwarded as given. The overload below adds mode and calls
        // selectCardWithMode.
        return cardOperator.selectCard(uid);
    }

    public int viccCardSelect(Context ctx, int mode, byte[] uid) {
        int ret = ensureConnected(ctx);
        if (ret != 0) {
            return ret;
        }
        return cardOperator.selectCardWithMode(mode, uid);
    }
    
    public int viccCardReset(Context ctx) {
        int ret = ensureConnected(ctx);
        if (ret != 0) {
            return ret;
        }
        return cardOperator.resetViccCard();
    }

    public int viccCardReadBlock(Context ctx, int blockNum, PosByteArray dataBuf) {
        int ret = ensureConnected(ctx);
        if (ret != 0) {
            return ret;
        }
        return cardOperator.readCardBlock(blockNum, dataBuf);
    }

    public int viccCardReadBlock(Context ctx, byte[] uid, int blockNum, PosByteArray dataBuf) {
        int ret = ensureConnected(ctx);
        if (ret != 0) {
            return ret;
        }
        return cardOperator.readCardBlockByUid(uid, blockNum, dataBuf);
    }

    public int viccCardReadBlock(Context ctx, int blockNum, boolean mulFlag, PosByteArray dataBuf) {
        int ret = ensureConnected(ctx);
        if (ret != 0) {
            return ret;
        }
        // The five read overloads take block only, uid, mulFlag, uid with mulFlag, or mode with
        // byparam and mulFlag. Each calls its own readCardBlock variant.
        return cardOperator.readCardBlockSecure(blockNum, mulFlag, dataBuf);
    }

    public int viccCardReadBlock(Context ctx, byte[] uid, int blockNum, boolean mulFlag, PosByteArray dataBuf) {
        int ret = ensureConnected(ctx);
        if (ret != 0) {
            return ret;
        }
        return cardOperator.readCardBlockByUidSecure(uid, blockNum, mulFlag, dataBuf);
    }

    public int viccCardReadBlock(Context ctx, int mode, byte[] byparam, int blockNum, boolean mulFlag, PosByteArray dataBuf) {
        int ret = ensureConnected(ctx);
        if (ret != 0) {
            return ret;
        }
        return cardOperator.readCardBlockFull(mode, byparam, blockNum, mulFlag, dataBuf);
    }
        
    public int viccCardWriteBlock(Context ctx, int blockNum, byte[] dataBuf) {
        int ret = ensureConnected(ctx);
        if (ret != 0) {
            return ret;
        }
        return cardOperator.writeCardBlock(blockNum, dataBuf);
    }

    public int viccCardWriteBlock(Context ctx, byte[] uid, int blockNum, byte[] dataBuf) {
        int ret = ensureConnected(ctx);
        if (ret != 0) {
            return ret;
        }
        return cardOperator.writeCardBlockByUid(uid, blockNum, dataBuf);
    }

    public int viccCardWriteBlock(Context ctx, int mode, byte[] uid, int blockNum, byte[] dataBuf) {
        int ret = ensureConnected(ctx);
        if (ret != 0) {
            return ret;
        }
        // Writes follow the same pattern with three overloads: block only, by uid, and mode with
        // uid.
        return cardOperator.writeCardBlockFull(mode, uid, blockNum, dataBuf);
    }

    public int viccCardGetSystemInfo(Context ctx, int mode, byte[] byUid, PosByteArray stInfo) {
        int ret = ensureConnected(ctx);
        if (ret != 0) {
            return ret;
        }
        // stInfo is the holder for getCardSystemInfo. Mode and byUid go before it in the same
        // order as received.
        return cardOperator.getCardSystemInfo(mode, byUid, stInfo);
    }

    public int viccCardClose(Context ctx) {
        int ret = ensureConnected(ctx);
        if (ret != 0) {
            return ret;
        }
        return cardOperator.closeDevice();
    }


    /* *****************************************************************************************
        pinpad 部分
    ***************************************************************************************** */

    public void setOnPinInputListener(Context ctx, PinpadListener listener) {
        // On connect failure this returns silently, so the listener is not registered and the
        // caller gets no sign of the failure.
        if (ensureConnected(ctx) != 0) {
            return;
        }

        // Registers only with pinpadManager. A listener set here is not given to pinpadV2Manager,
        // which has its own setter further down.
        pinpadManager.registerListener(listener);
    }

    public int setPinpadMode(Context ctx, int iMode) {
        int ret = ensureConnected(ctx);
        if (ret != 0) {
            return ret;
        }
        return pinpadManager.setMode(iMode);
    }

    public int setPinpadLayout(Context ctx, byte[] random_layout) {
        int ret = ensureConnected(ctx);
        if (ret != 0) {
            return ret;
        }
        return pinpadManager.setKeyboardLayout(random_layout);
    }

    public int inputOnlinePin(Context ctx, int format, int keyid, int maxPinLen, String account, byte[] promptInfo) {
        int ret = ensureConnected(ctx);
        if (ret != 0) {
            return ret;
        }
        // format, keyid, maxPinLen, account and promptInfo pass to calcPinBlock. The DUKPT variant
        // below has the same parameters but calls calcPinBlockFormat.
        return pinpadManager.calcPinBlock(format, keyid, maxPinLen, account, promptInfo);
    }

    public int inputOnlinePinDukpt(Context ctx, int format, int keyid, int maxPinLen, String account, byte[] promptInfo) {
        int ret = ensureConnected(ctx);
        if (ret != 0) {
            return ret;
        }
        return pinpadManager.calcPinBlockFormat(format, keyid, maxPinLen, account, promptInfo);
    }

    public int inputOfflinePin(Context ctx, int keyid, byte[] keyLen, int reserved) {
        int ret = ensureConnected(ctx);
        if (ret != 0) {
            return ret;
        }
        // keyid, the keyLen array and reserved are forwarded unchanged to inputOfflinePin.
        return pinpadManager.inputOfflinePin(keyid, keyLen, reserved);
    }

    public int clearAllKeys(Context ctx) {
        int ret = ensureConnected(ctx);
        if (ret != 0) {
            return ret;
        }
        // Acts on pinpadManager only. clearAllKeysV2 is the separate call for the second pinpad
        // module.
        return pinpadManager.clearAllKeys();
    }

    public int loadProtectKey(Context ctx, int wMKID, String byData) {
        int ret = ensureConnected(ctx);
        if (ret != 0) {
            return ret;
        }
        return pinpadManager.loadProtectKey(wMKID, byData);
    }

    public int loadMainKeyByEnc(Context ctx, int wMKIndex, int wWKIndex, String byData, String byVerify) {
        int ret = ensureConnected(ctx);
        if (ret != 0) {
            return ret;
        }
        // Key data and verify values arrive as Strings and reach the module unchanged. No format
        // or length check happens in this class, which is also true of the other loaders.
        return pinpadManager.loadMainKeyByEnc(wMKIndex, wWKIndex, byData, byVerify);
    }

    public int loadMainKeyByPlaintext(Context ctx, int wMKIndex, int wWKLen, String byData) {
        int ret = ensureConnected(ctx);
        if (ret != 0) {
            return ret;
        }
        return pinpadManager.loadMainKeyByPlaintext(wMKIndex, wWKLen, byData);
    }

    public int loadMacKey(Context ctx, int wMKIndex, int wMacKeyIndex, String byData, String byVerify) {
        int ret = ensureConnected(ctx);
        if (ret != 0) {
            return ret;
        }
        return pinpadManager.loadMacKey(wMKIndex, wMacKeyIndex, byData, byVerify);
    }

    public int loadPinKey(Context ctx, int wMKIndex, int wPinKeyIdex, String byData, String byVerify) {
        int ret = ensureConnected(ctx);
        if (ret != 0) {
            return ret;
        }
        return pinpadManager.loadPinKey(wMKIndex, wPinKeyIdex, byData, byVerify);
    }

    public int loadTrackKey(Context ctx, int wMKIndex, int wTrackKeyIdex, String byData, String byVerify) {
        int ret = ensureConnected(ctx);
        if (ret != 0) {
            return ret;
        }
        return pinpadManager.loadTrackKey(wMKIndex, wTrackKeyIdex, byData, byVerify);
    }

    public int loadTdesKeyByPlaintext(Context ctx, int wMKIndex, int wWKLen, String byData) {
        int ret = ensureConnected(ctx);
        if (ret != 0) {
            return ret;
        }
        return pinpadManager.loadTdesKeyByPlaintext(wMKIndex, wWKLen, byData);
    }

    public PinpadResult getTdesKeyKcv(Context ctx, int wKeyType, int wMKIndex, int wWKIndex) {
        if (ensureConnected(ctx) != 0) {
            return null;
        }
        // Null means either no connection or a null PinpadResult from getTdesKeyKcv.
        return pinpadManager.getTdesKeyKcv(wKeyType, wMKIndex, wWKIndex);
    }

    public PinpadResult getDukptKeyKcv(Context ctx, int wKeyIndex) {
        if (ensureConnected(ctx) != 0) {
            return null;
        }
        return pinpadManager.getDukptKeyKcv(wKeyIndex);
    }

    public PinpadResult encryptData(Context ctx, int wMKID, int wKeyID, int wLen, String byData, String byIV) {
        if (ensureConnected(ctx) != 0) {
            return null;
        }
        // wLen is forwarded next to byData and is not compared here with the length of the string.
        return pinpadManager.encryptData(wMKID, wKeyID, wLen, byData, byIV);
    }

    public PinpadResult decryptData(Context ctx, int wMKID, int wKeyID, int wLen, String byData, String byIV) {
        if (ensureConnected(ctx) != 0) {
            return null;
        }
        return pinpadManager.decryptData(wMKID, wKeyID, wLen, byData, byIV);
    }

    public PinpadResult calcMAC(Context ctx, int wMKID, int wKeyID, String byData, int wLen) {
        if (ensureConnected(ctx) != 0) {
            return null;
        }
        // byData comes before wLen here, the reverse of encryptData and decryptData, and the same
        // order is kept for calcMac.
        return pinpadManager.calcMac(wMKID, wKeyID, byData, wLen);
    }

    public PinpadResult encryptMagTrack(Context ctx, int wMKID, int wKeyID, String byData) {
        if (ensureConnected(ctx) != 0) {
            return null;
        }
        return pinpadManager.encryptMagTrack(wMKID, wKeyID, byData);
    }

    public int loadDukptByIpek(Context ctx, int wMKIndex, byte[] IPEK, byte[] KSN, byte[] KCV) {
        int ret = ensureConnected(ctx);
        if (ret != 0) {
            return ret;
        }
        // IPEK, KSN and KCV go as byte arrays, while the non-DUKPT loaders above take Strings.
        return pinpadManager.loadDukptByIpek(wMKIndex, IPEK, KSN, KCV);
    }

    public int loadDukptByBdk(Context ctx, int wMKIndex, byte[] BDK, byte[] KSN, byte[] KCV) {
        int ret = ensureConnected(ctx);
        if (ret != 0) {
            return ret;
        }
        return pinpadManager.loadDukptByBdk(wMKIndex, BDK, KSN, KCV);
    }

    public int calMacForDukpt(Context ctx, int wKeyID, int wIdx, byte[] inData, DukptInfo info) {
        int ret = ensureConnected(ctx);
        if (ret != 0) {
            return ret;
        }
        // inData and the DukptInfo are handed to calcMacForDukpt together with the key id and
        // wIdx.
        return pinpadManager.calcMacForDukpt(wKeyID, wIdx, inData, info);
    }

    public int calDesForDukpt(Context ctx, int wKeyID, int wKeyType, byte[] modifyData, int wMode, byte[] inData, DukptInfo sksn) {
        int ret = ensureConnected(ctx);
        if (ret != 0) {
            return ret;
        }
        // Six values after ctx are forwarded to calcDesForDukpt in the order received, with sksn
        // last.
        return pinpadManager.calcDesForDukpt(wKeyID, wKeyType, modifyData, wMode, inData, sksn);
    }

    public PinpadResult getCurrentDukptKsn(Context ctx, int wKeyID) {
        if (ensureConnected(ctx) != 0) {
            return null;
        }

        return pinpadManager.getCurrentDukptKsn(wKeyID);
    }

    public int increaseKsn(Context ctx, int wKeyID) {
        int ret = ensureConnected(ctx);
        if (ret != 0) {
            return ret;
        }

        // Calls incrementKsn. getKsnForNextTime below instead fills a DukptInfo through the
        // module.
        return pinpadManager.incrementKsn(wKeyID);
    }

    public int getKsnForNextTime(Context ctx, int wKeyID, DukptInfo sksn) {
        int ret = ensureConnected(ctx);
        if (ret != 0) {
            return ret;
        }

        return pinpadManager.getKsnForNextTime(wKeyID, sksn);
    }

    public int closePinpad(Context ctx) {
        int ret = ensureConnected(ctx);
        if (ret != 0) {
            return ret;
        }
        return pinpadManager.closePinpad();
    }
    
    public int generateRsaKeyPair(Context ctx, int wIndex){
        int ret = ensureConnected(ctx);
        if (ret != 0) {
            return ret;
        }
        // wIndex selects where the pair is generated. removeRSAKey and getRsaPublicKey take the
        // same kind of index.
        return pinpadManager.generateRsaKeyPair(wIndex);
    }
    
    public int removeRSAKey(Context ctx, int wIndex){
        int ret = ensureConnected(ctx);
        if (ret != 0) {
            return ret;
        }
        return pinpadManager.removeRsaKey(wIndex);
    }
    
    public PinpadResult getRsaPublicKey(Context ctx, int wIndex){
        if (ensureConnected(ctx) != 0) {
            return null;
        }

        return pinpadManager.getRsaPublicKey(wIndex);
    }
    
    public void setRsaAlgPaddingMode(Context ctx, String cIndex){
        if (ensureConnected(ctx) != 0) {
            return;
        }

        // void, so a failed connection means the padding mode is silently not set, and later RSA
        // calls run with whatever the module already has.
        pinpadManager.setRsaAlgPaddingMode(cIndex);        
    }
    
    public PinpadResult encrypByRsaPub(Context ctx, int wIfmd, byte[] inData){
        if (ensureConnected(ctx) != 0) {
            return null;
        }

        // The four RSA cipher wrappers share this shape: wIfmd and inData go to their module
        // method, and null comes back when not connected.
        return pinpadManager.encryptByRsaPublic(wIfmd, inData);
    }
    
    public PinpadResult encrypByRsaPri(Context ctx, int wIfmd, byte[] inData){
        if (ensureConnected(ctx) != 0) {
            return null;
        }

        return pinpadManager.encryptByRsaPrivate(wIfmd, inData);
    }
    
    public PinpadResult decryptByRsaPub(Context ctx, int wIfmd, byte[] inData){
        if (ensureConnected(ctx) != 0) {
            return null;
        }

        return pinpadManager.decryptByRsaPublic(wIfmd, inData);
    }
    
    public PinpadResult decryptByRsaPri(Context ctx, int wIfmd, byte[] inData){
        if (ensureConnected(ctx) != 0) {
            return null;
        }

        return pinpadManager.decryptByRsaPrivate(wIfmd, inData);
    }
    
    public PinpadResult signBySha256WithRsa(Context ctx, int wIdx, byte[] inData){
        if (ensureConnected(ctx) != 0) {
            return null;
        }

        return pinpadManager.signBySha256WithRsa(wIdx, inData);
    }
    
    public int verifySignBySha256WithRsa(Context ctx, int wIdx, byte[] inData, byte[] inSign){
        int ret = ensureConnected(ctx);
        if (ret != 0) {
            return ret;
        }
        // Calls verifySignature with index, data and signature, and returns its int unchanged.
        return pinpadManager.verifySignature(wIdx, inData, inSign);
    }
    
    public int loadRsaPublicKey(Context ctx, int wIdx, byte[] inData){
        int ret = ensureConnected(ctx);
        if (ret != 0) {
            return ret;
        }
        return pinpadManager.loadRsaPublicKey(wIdx, inData);
    }
    
    public int loadRklLey(Context ctx, Bundle bundle){
        int ret = ensureConnected(ctx);
        if (ret != 0) {
            return ret;
        }
        // The Bundle reaches loadRklKey as is. This class neither reads nor changes its keys.
        return pinpadManager.loadRklKey(bundle);
    }

    public void setOnPinInputListenerV2(Context ctx, PinpadListener listener) {
        if (ensureConnected(ctx) != 0) {
            return;
        }
        // Sets the listener on pinpadV2Manager only. The listener given to setOnPinInputListener
        // stays with the first module.
        pinpadV2Manager.setListener(listener);
    }

    public int setPinpadModeV2(Context ctx, int iMode) {
        int ret = ensureConnected(ctx);
        if (ret != 0) {
            return ret;
        }
        return pinpadV2Manager.setPinpadMode(iMode);
    }

    public int setPinpadLayoutV2(Context ctx, byte[] mode) {
        int ret = ensureConnected(ctx);
        if (ret != 0) {
            return ret;
        }
        return pinpadV2Manager.loadLayout(mode);
    }

    public int inputOnlinePinV2(Context ctx, int format,
                                int keyid, String account, byte[] promptInfo) {
        int ret = ensureConnected(ctx);
        if (ret != 0) {
            return ret;
        }
        // This V2 PIN call has no maxPinLen parameter, unlike inputOnlinePin, and forwards to
        // getPinBlock.
        return pinpadV2Manager.getPinBlock(format, keyid, account, promptInfo);
    }

    public int clearAllKeysV2(Context ctx) {
        int ret = ensureConnected(ctx);
        if (ret != 0) {
            return ret;
        }
        return pinpadV2Manager.clearAllKeys();
    }

    public int closePinpadV2(Context ctx) {
        int ret = ensureConnected(ctx);
        if (ret != 0) {
            return ret;
        }
        return pinpadV2Manager.closePinpad();
    }

    public void pinpadExpandFunctionV2(Context ctx, Bundle bundle){
        if (ensureConnected(ctx) != 0) {
            return;
        }
        // void like the listener setters: on connect failure the Bundle is dropped without notice.
        pinpadV2Manager.configure(bundle);
    }

    public int loadProtectKeyPlainV2(Context ctx,int key_type,String verify,String data) {
        int ret = ensureConnected(ctx);
        if (ret != 0) {
            return ret;
        }
        return pinpadV2Manager.loadProtectKeyPlain(key_type, verify, data);
    }
    
    public int loadProtectKeyEncV2(Context ctx,int key_type,int main_type,String verify,String data) {
        int ret = ensureConnected(ctx);
        if (ret != 0) {
            return ret;
        }
        // key_type comes before main_type here, while loadMainKeyEncV2 below takes main_type
        // first. Each forwards in its own parameter order.
        return pinpadV2Manager.loadProtectKeyEnc(key_type, main_type, verify, data);
    }

    public int loadMainKeyPlainV2(Context ctx,int key_type,String verify,String data) {
        int ret = ensureConnected(ctx);
        if (ret != 0) {
            return ret;
        }
        return pinpadV2Manager.loadMainKeyPlain(key_type, verify, data);
    }
    public int loadMainKeyEncV2(Context ctx,int main_type,int key_type,String verify,String data){
        int ret = ensureConnected(ctx);
        if (ret != 0) {
            return ret;
        }
        return pinpadV2Manager.loadMainKeyEnc(main_type, key_type, verify, data);
    }
    
    public int loadWorkKeyV2(Context ctx,int main_type,int work_type,int work_idx,String verify,String data){
        int ret = ensureConnected(ctx);
        if (ret != 0) {
            return ret;
        }
        // main_type, work_type and work_idx come before verify and data, which the V2 loaders
        // always pass in that order.
        return pinpadV2Manager.loadWorkKey(main_type, work_type, work_idx, verify, data);
    }
    
    public int loadTr31KeyV2(Context ctx,int main_type,int work_idx,String verify,String header,String data){
        int ret = ensureConnected(ctx);
        if (ret != 0) {
            return ret;
        }
        // header and data are forwarded as separate Strings after verify.
        return pinpadV2Manager.loadTr31Key(main_type, work_idx, verify, header, data);
    }
    
    
    public PinpadResult getKcvV2(Context ctx,int main_type,int work_type) {
        if (ensureConnected(ctx) != 0) {
            return null;
        }
        // Null means no connection or a null result from getKcv for this main_type and work_type
        // pair.
        return pinpadV2Manager.getKcv(main_type, work_type);
    }

    public PinpadResult calcMACV2(Context ctx, int main_type, String data,int macType) {
        if (ensureConnected(ctx) != 0) {
            return null;
        }
        // data comes before macType, matching the order calcMac receives.
        return pinpadV2Manager.calcMac(main_type, data, macType);
    }

    public PinpadResult encryptMagTrackV2(Context ctx, int main_type, String data) {
        if (ensureConnected(ctx) != 0) {
            return null;
        }
        return pinpadV2Manager.encryptMagTrack(main_type, data);
    }
    
    public PinpadResult desEncDecV2(Context ctx,int main_type ,int mode, String data, String IV) {
        if (ensureConnected(ctx) != 0) {
            return null;
        }
        // mode and IV are forwarded unchanged to cipherWithIv, which serves both directions
        // through this single wrapper.
        return pinpadV2Manager.cipherWithIv(main_type, mode, data, IV);
    }
    
    public int removeKeyV2(Context ctx ,int main_type, int work_type){
        int ret = ensureConnected(ctx);
        if (ret != 0) {
            return ret;
        }
        return pinpadV2Manager.removeKey(main_type, work_type);
    }
    
    


    /* *****************************************************************************************
        emv 部分
    ***************************************************************************************** */

    public int EmvInit(Context ctx){
        // Every EMV configuration and transaction call below goes through emvConfigClient, which
        // shares its connector with the card and pinpad modules.
        int ret = ensureConnected(ctx);
        if (ret != 0) {
            return ret;
        }
        // Once connected, EmvInit returns getAidCount's result rather than CONNECT_NORMAL.
        return emvConfigClient.getAidCount();
    }
    
    public int EmvSetAid(Context ctx, PosEmvAid aid) {
        int ret = ensureConnected(ctx);
        if (ret != 0) {
            return ret;
        }

        // The single-AID and list forms call addAid and addAidList respectively.
        return emvConfigClient.addAid(aid);
    }

    public int EmvSetAids(Context ctx, ArrayList<PosEmvAid> aids) {
        int ret = ensureConnected(ctx);
        if (ret != 0) {
            return ret;
        }

        return emvConfigClient.addAidList(aids);
    }

    public int EmvSetAidsEx(Context ctx, ArrayList<String> aids) {
        int ret = ensureConnected(ctx);
        if (ret != 0) {
            return ret;
        }

        // Despite Set in its name, this forwards the String list to removeAidList.
        return emvConfigClient.removeAidList(aids);
    }

    public int EmvDeleteAidAll(Context ctx) {
        int ret = ensureConnected(ctx);
        if (ret != 0) {
            return ret;
        }

        return emvConfigClient.clearAids();
    }

    public int EmvDeleteAid(Context ctx, String aid) {
        int ret = ensureConnected(ctx);
        if (ret != 0) {
            return ret;
        }

        return emvConfigClient.deleteAid(aid);
    }

    public List<PosEmvAid> EmvGetAid(Context ctx, Bundle src) {
        if (ensureConnected(ctx) != 0) {
            return null;
        }

        // src is passed to getAidListResult. A null list means no connection or a null from the
        // module.
        return emvConfigClient.getAidListResult(src);
    }

    public int EmvSetCapk(Context ctx, PosEmvCapk capk) {
        int ret = ensureConnected(ctx);
        if (ret != 0) {
            return ret;
        }

        return emvConfigClient.addCapk(capk);
    }

    public int EmvSetCapks(Context ctx, ArrayList<PosEmvCapk> capks) {
        int ret = ensureConnected(ctx);
        if (ret != 0) {
            return ret;
        }

        return emvConfigClient.addCapkList(capks);
    }

    public int EmvSetCapksEx(Context ctx, ArrayList<String> capks) {
        int ret = ensureConnected(ctx);
        if (ret != 0) {
            return ret;
        }

        // Like EmvSetAidsEx, this forwards its String list to a removal call, removeCapkList.
        return emvConfigClient.removeCapkList(capks);
    }

    public int EmvDeleteCapkAll(Context ctx) {
        int ret = ensureConnected(ctx);
        if (ret != 0) {
            return ret;
        }

        return emvConfigClient.clearCapks();
    }

    /**
     * 删除rid中KeyIndex对应的公钥
     */
    public int EmvDeleteCapk(Context ctx, String Rid, String KeyIndex) {
        int ret = ensureConnected(ctx);
        if (ret != 0) {
            return ret;
        }

        return emvConfigClient.deleteCapk(Rid, KeyIndex);
    }

    /**
     * 删除rid对应的所有公钥
     */
    public int EmvDeleteCapkEx(Context ctx, String Rid) {
        int ret = ensureConnected(ctx);
        if (ret != 0) {
            return ret;
        }

        // deleteCapksByRid takes only the Rid, whereas EmvDeleteCapk above also passes a KeyIndex.
        return emvConfigClient.deleteCapksByRid(Rid);
    }

    public List<PosEmvCapk> EmvGetCapk(Context ctx, Bundle src) {
        if (ensureConnected(ctx) != 0) {
            return null;
        }

        return emvConfigClient.getCapkListResult(src);
    }

    public int EmvSetExceptionFile(Context ctx, PosEmvExceptionFile exceptionFile) {
        int ret = ensureConnected(ctx);
        if (ret != 0) {
            return ret;
        }

        return emvConfigClient.addExceptionFile(exceptionFile);
    }

    public int EmvDeleteExceptionFile(Context ctx, Bundle bundle) {
        int ret = ensureConnected(ctx);
        if (ret != 0) {
            return ret;
        }

        // Exception files and revocation IPKs are removed by Bundle, while AIDs and CAPKs are
        // removed by String.
        return emvConfigClient.removeExceptionFiles(bundle);
    }

    public List<PosEmvExceptionFile> EmvGetExceptionFile(Context ctx, Bundle bundle) {
        if (ensureConnected(ctx) != 0) {
            return null;
        }

        return emvConfigClient.getExceptionFileListResult(bundle);
    }

    public int EmvSetRevocationIPK(Context ctx, PosEmvRevocationIPK revocationIpk) {
        int ret = ensureConnected(ctx);
        if (ret != 0) {
            return ret;
        }

        return emvConfigClient.addRevocationIpk(revocationIpk);
    }

    public int EmvDeleteRevocationIPK(Context ctx, Bundle bundle) {
        int ret = ensureConnected(ctx);
        if (ret != 0) {
            return ret;
        }

        return emvConfigClient.removeRevocationIpks(bundle);
    }

    public List<PosEmvRevocationIPK> EmvGetRevocationIPK(Context ctx, Bundle bundle) {
        if (ensureConnected(ctx) != 0) {
            return null;
        }

        return emvConfigClient.getRevocationIpkListResult(bundle);
    }

    public int EmvSetTerminal(Context ctx, int tablenum, Bundle bundle) {
        int ret = ensureConnected(ctx);
        if (ret != 0) {
            return ret;
        }
        // tablenum and bundle go to setTerminal unchanged. EmvGetTerminal passes the same pair to
        // getTerminal.
        return emvConfigClient.setTerminal(tablenum, bundle);
    }

    public int EmvGetTerminal(Context ctx, int tablenum, Bundle bundle) {
        int ret = ensureConnected(ctx);
        if (ret != 0) {
            return ret;
        }

        return emvConfigClient.getTerminal(tablenum, bundle);
    }

    
    public int EmvSetDRL(Context ctx, int mode, Bundle bundle) {
        int ret = ensureConnected(ctx);
        if (ret != 0) {
            return ret;
        }
        // The DRL, service, dynamic parameter and store-data groups all use the same set, delete
        // and get trio with a Bundle, and DRL adds a mode int.
        return emvConfigClient.setDrl(mode, bundle);
    }

    public int EmvDeleteDRL(Context ctx, int mode, Bundle bundle) {
        int ret = ensureConnected(ctx);
        if (ret != 0) {
            return ret;
        }

        return emvConfigClient.deleteDrl(mode, bundle);
    }

    public int EmvGetDRL(Context ctx, int mode, Bundle bundle) {
        int ret = ensureConnected(ctx);
        if (ret != 0) {
            return ret;
        }
        return emvConfigClient.getDrl(mode, bundle);
    }

    public int EmvSetService(Context ctx, Bundle bundle) {
        int ret = ensureConnected(ctx);
        if (ret != 0) {
            return ret;
        }
        return emvConfigClient.setService(bundle);
    }

    public int EmvDeleteService(Context ctx, Bundle bundle) {
        int ret = ensureConnected(ctx);
        if (ret != 0) {
            return ret;
        }
        return emvConfigClient.deleteService(bundle);
    }

    public int EmvGetService(Context ctx, Bundle bundle) {
        int ret = ensureConnected(ctx);
        if (ret != 0) {
            return ret;
        }
        return emvConfigClient.getService(bundle);
    }

    
    public int EmvSetDynamicTransParam(Context ctx, Bundle bundle) {
        int ret = ensureConnected(ctx);
        if (ret != 0) {
            return ret;
        }
        return emvConfigClient.setDynamicTransParam(bundle);
    }

    public int EmvDeleteDynamicTransParam(Context ctx, Bundle bundle) {
        int ret = ensureConnected(ctx);
        if (ret != 0) {
            return ret;
        }

        return emvConfigClient.deleteDynamicTransParam(bundle);
    }

    public int EmvGetDynamicTransParam(Context ctx, Bundle bundle) {
        int ret = ensureConnected(ctx);
        if (ret != 0) {
            return ret;
        }

        return emvConfigClient.getDynamicTransParam(bundle);
    }

    public int EmvSetStoreData(Context ctx, Bundle bundle) {
        int ret = ensureConnected(ctx);
        if (ret != 0) {
            return ret;
        }
        return emvConfigClient.setStoreData(bundle);
    }

    public int EmvDeleteStoreData(Context ctx, Bundle bundle) {
        int ret = ensureConnected(ctx);
        if (ret != 0) {
            return ret;
        }
        return emvConfigClient.deleteStoreData(bundle);
    }

    public int EmvGetStoreData(Context ctx, Bundle bundle) {
        int ret = ensureConnected(ctx);
        if (ret != 0) {
            return ret;
        }
        return emvConfigClient.getStoreData(bundle);
    }

    public String EmvGetCheckSum(Context ctx, int aid_rid_data) {
        if (ensureConnected(ctx) != 0) {
            return null;
        }
        // Null here means no connection or a null string from getCheckSum.
        return emvConfigClient.getCheckSum(aid_rid_data);
    }

    public String EmvGetVersion(Context ctx, int distinguish) {
        if (ensureConnected(ctx) != 0) {
            return null;
        }

        return emvConfigClient.getVersion(distinguish);
    }

    public int EmvSetTlvData(Context ctx, byte[] tlvData) {
        int ret = ensureConnected(ctx);
        if (ret != 0) {
            return ret;
        }

        // The raw TLV bytes pass straight to setTlvData without parsing in this class.
        return emvConfigClient.setTlvData(tlvData);
    }

    public String EmvGetTlvData(Context ctx, String tag) {
        if (ensureConnected(ctx) != 0) {
            return null;
        }

        return emvConfigClient.getStringByTag(tag);
    }

    public String EmvGetTlvDataList(Context ctx, String[] tagList) {
        if (ensureConnected(ctx) != 0) {
            return null;
        }

        // Takes an array of tags but still returns a single String from getStringByTags.
        return emvConfigClient.getStringByTags(tagList);
    }

    public int startTransaction(Context ctx,Bundle bundle,PosEmvCoreListener listener){
        int ret = ensureConnected(ctx);
        if (ret != 0) {
            return ret;
        }

        // The PosEmvCoreListener goes to startCoreProcess. The onSet...Response methods below
        // forward the caller's answers back to emvConfigClient.
        return emvConfigClient.startCoreProcess(bundle, listener);
    }
    
    
    public int stopTransaction(Context ctx){
        int ret = ensureConnected(ctx);
        if (ret != 0) {
            return ret;
        }

        // Stopping needs a connection like every other EMV call. If the rebind fails,
        // stopCoreProcess is not called.
        return emvConfigClient.stopCoreProcess();
    }

    public void onSetSelectResponse(Context ctx,int index){
        if (ensureConnected(ctx) != 0) {
            return;
        }

        // void: on connect failure the selection index is dropped without notice, as in the other
        // response setters below.
        emvConfigClient.selectOption(index);
    }

    public void onSetCardInfoResponse(Context ctx,Bundle cardInfo){
        if (ensureConnected(ctx) != 0) {
            return;
        }

        emvConfigClient.setCardInfoResponse(cardInfo);
    }

    public void onSetPinResponse(Context ctx,Bundle pinResponse){
        if (ensureConnected(ctx) != 0) {
            return;
        }

        emvConfigClient.setPinResponse(pinResponse);
    }

    public void onSetOnlineResponse(Context ctx,Bundle data){
        if (ensureConnected(ctx) != 0) {
            return;
        }

        emvConfigClient.setOnlineResponse(data);
    }

    public void emvGetInfo(Context ctx,Bundle info){
        if (ensureConnected(ctx) != 0) {
            return;
        }

        // info is handed to getInfo. Nothing is returned here, and on connect failure the Bundle
        // is left as it was.
        emvConfigClient.getInfo(info);
    }

     /**
      * Unlike the other device methods, this skips ensureConnected and calls powerModule whether
      * or not the service is currently bound. power_shut below does the same.
      */
     public void power_open() {
        powerModule.powerOn();
     }

     /**
      * Uses the same unchecked path as power_open, calling powerOff.
      */
     public void power_shut() {
        powerModule.powerOff();
     }

     /**
      * These four methods fetch the process's one Commu on first use. Params set here therefore
      * apply to later dataCommu calls until destroy clears them. None of these
      * methods checks the service connection.
      */
     public void setCommuParams(CommuParams params){
         if (commu == null) {
             // The null check and the assignment are not guarded by a lock, unlike the connect
             // path above.
             commu = Commu.getInstence();
         }

         commu.setCommuParams(params);
     }
     
     public void dataCommu(Context ctx, byte[] data, CommuListener listener){
         if (commu == null) {
             commu = Commu.getInstence();
         }
         
         // ctx goes only to Commu, never to ensureConnected, so this call is independent of the
         // service binding.
         commu.dataCommu(ctx, data, listener);
     }
     
     public void setDataProcessListener(DataProcessListener listener){
         if (commu == null) {
             commu = Commu.getInstence();
         }

         // Passing null clears the listener on the shared Commu, the same call destroy makes.
         commu.setDataProcessListener(listener);
     }

     /**
      * If none was fetched yet, the shared Commu receives this call.
      */
     public void continueRecv(){
        if(commu == null){
            commu = Commu.getInstence();
        }
        
        // continueRecv is forwarded with no arguments and returns nothing, so any effect shows up
        // only through the listeners set above.
        commu.continueRecv();
     }
}
