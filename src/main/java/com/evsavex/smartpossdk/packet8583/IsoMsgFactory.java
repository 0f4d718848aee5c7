/*
 * Singleton factory whose msgLength writes a message length as quotient and remainder of 255, e.g.
 * 600 gives 2 and 90.
 */
package com.evsavex.smartpossdk.packet8583;

public class IsoMsgFactory extends AbstractIsoMsgFactory {
    // 单例模式创建对象
    private static IsoMsgFactory isoMsgFactory = new IsoMsgFactory();

    public static IsoMsgFactory getInstance() {
        return isoMsgFactory;
    }

    @Override
    public byte[] msgLength(int msgLength) {
        return new byte[]{(byte) (msgLength / 0xff), (byte) (msgLength % 0xff)};
    }

}
