package com.evsavex.smartpossdk;

/**
 * Only public static final values, grouped in nested classes, live here. Nothing is created or
 * changed at run time. These are compile-time constants, so Java copies them into every class that
 * reads them, and changing one means rebuilding those classes too.
 */
public class PosConstants {

    /**
     * 0 means connected, and each failure has its own value from -100 down to -104. Success can be
     * tested with == 0 and any failure with < 0.
     */
    public static final int CONNECT_NORMAL = 0;
    public static final int CONNECT_ERR = -100;
    public static final int REMOTE_EXCEPTION = -101;
    public static final int AIDL_NULL_EXCEPTION = -102;
    public static final int CONTEXT_EXCEPTION = -103;
    public static final int UNKNOWN_ERR = -104;

    /**
     * LED
     */
    public static class LedType {
        /**
         * Each colour is its own bit in the high nibble, so colours can be combined with OR
         * without collision; red plus green is 0x80 | 0x20 = 0xA0. The low nibble has no colour
         * assigned here.
         */
        public static final int LED_RED = 0x80;
        public static final int LED_YELLOW = 0x40;
        public static final int LED_GREEN = 0x20;
        public static final int LED_BLUE = 0x10;
    }

    /**
     * Mifare Card
     */
    public static class MifareCardReader {
        /**
         * NONE is 0 and the other types are single bits 1, 2, 4 and 8, so several types fit in one
         * int; Classic plus DESFire is 10. If a value may hold more than one type, test it with a
         * mask rather than with equality.
         */
        public static final int CARD_TYPE_NONE = 0;
        public static final int CARD_TYPE_MIFARE_ULTRALIGHT = 1;
        public static final int CARD_TYPE_MIFARE_CLASSIC = 2;
        public static final int CARD_TYPE_MIFARE_PLUS = 4;
        public static final int CARD_TYPE_MIFARE_DESFIRE = 8;

        /**
         * Key types are stored as character codes: 'A' is 65, 'B' is 66, 'T' is 84 and 'S' is 83.
         * AES takes 'S' because 'A' is already Classic key A, and each letter must stay unique in
         * this group.
         */
        public static final int AUTH_KEY_TYPE_CLASSIC_A = 'A';
        public static final int AUTH_KEY_TYPE_CLASSIC_B = 'B';
        public static final int AUTH_KEY_TYPE_TDES = 'T';
        public static final int AUTH_KEY_TYPE_AES = 'S';

        /**
         * Detection modes are stored as character codes: 'M' is 77, 'N' is 78 and 'X' is 88.
         */
        public static final int CARDREADER_DETECT_MODE_M = 'M';
        public static final int CARDREADER_DETECT_MODE_N = 'N';
        public static final int CARDREADER_DETECT_MODE_X = 'X';

        /**
         * Block operations are stored as character codes: '+' is 43, '-' is 45 and '>' is 62.
         */
        public static final int OPERATE_BLK_TYPE_ADD = '+';
        public static final int OPERATE_BLK_TYPE_SUBSTRACT = '-';
        public static final int OPERATE_BLK_TYPE_TRANSFER = '>';

        /**
         * The raw ISO 14443-3 flags fill exactly one byte. Bits 0 to 3 are transmit options and
         * bits 4 to 7 are receive options. Combine them with OR: transmit CRC plus receive CRC is
         * 0x11, and all eight flags give 0xFF.
         */
        public static final int FLAG_ISO14443_3_RAW_TXCRC_EN_MASK = (1 << 0);
        public static final int FLAG_ISO14443_3_RAW_TXPAR_EN_MASK = (1 << 1);
        public static final int FLAG_ISO14443_3_RAW_TXODD_MASK = (1 << 2);
        public static final int FLAG_ISO14443_3_RAW_TXREVEN_MASK = (1 << 3);
        public static final int FLAG_ISO14443_3_RAW_RXCRC_EN_MASK = (1 << 4);
        public static final int FLAG_ISO14443_3_RAW_RXPAR_EN_MASK = (1 << 5);
        public static final int FLAG_ISO14443_3_RAW_RXODD_MASK = (1 << 6);
        public static final int FLAG_ISO14443_3_RAW_RXEVEN_MASK = (1 << 7);
    }

    public static class ReadCardType {
        /**
         * Every read-card type is this offset plus one bit, so MAG_CARD is 0x0101, IC_CARD is
         * 0x0102 and RF_CARD is 0x0104. An OR of two of them keeps the offset, for example
         * MAG_CARD | IC_CARD = 0x0103, so combined values never equal the bare 1, 2 and 4 used in
         * other groups.
         */
        private static final int CARD_TYPE_OFFSET = 0x0100;
        public static final int MAG_CARD = CARD_TYPE_OFFSET + 0x0001;
        public static final int IC_CARD = CARD_TYPE_OFFSET + 0x0002;
        /**
         * The low bits do not follow EmvSupportCardType. There 4 is magstripe and 2 is
         * contactless; here 0x04 is RF and 0x01 is magnetic. Convert between the two by name, not
         * by masking off the offset.
         */
        public static final int RF_CARD = CARD_TYPE_OFFSET + 0x0004;
    }

    public static class PinPad {
        /**
         * This numbering runs 1 to 7. KeyTypeV2 runs 0 to 6 and gives the same numbers other
         * meanings: 2 is TRACK_KEY here but PED_TMK there. A key type value only means something
         * together with the set it came from.
         */
        public static class KeyType {
            public static final int PIN_KEY = 1;
            public static final int TRACK_KEY = 2;
            public static final int MAC_KEY = 3;
            public static final int PROTECT_KEY = 4;
            public static final int MAIN_KEY = 5;
            public static final int TDES_KEY = 6;
            public static final int DUKPT_KEY = 7;
        }

        public static class KeyTypeV2 {
            public static final int PED_INIT = 0;// 密钥初始化
            public static final int PED_TLK = 1;// 传输密钥
            public static final int PED_TMK = 2;// 主密钥
            public static final int PED_TPK = 3;// PIN key
            public static final int PED_TAK = 4;// TAC key
            public static final int PED_TDK = 5;// 数据加解密密钥
            public static final int PED_TEK = 6;// ENC key
        }

        public static class ExtraKeyType {
            /**
             * DUKPT is 2 in this set but 1 in TrackAlgoType, so values cannot be moved between the
             * two sets.
             */
            public static final int TDES = 0x00;//3DES
            public static final int AES = 0x01;//AES
            public static final int DUKPT = 0x02;//Utilizing DUKPT
        }

        /**
         * These use the same 0 and 1 as the coding listed for
         * EmvTransDataConstraints.ENC_TRACK_KEY_ALGO.
         */
        public static class TrackAlgoType {
            public static final int TRACK_ALGO_TDES = 0x00;
            public static final int TRACK_ALGO_DUKPT = 0x01;
        }

        public static class TdesMacKeyMode {
            public static final int MAC_MOD1 = 0x00;//MOD1
            public static final int MAC_MOD2 = 0x01;//MOD2
            public static final int MAC_MOD919 = 0x02;//MOD919
            public static final int MAC_ECB = 0x03;//ECB
            public static final int MAC_MOD99 = 0x04;//MOD99
        }

        /**
         * These are numbered from 0, so MAC_KEY is 0 here but 3 in KeyType, and PIN_KEY is 2 here
         * but 1 in KeyType. The names match across the sets while the values do not.
         */
        public static class DukptKeyType {
            public static final int MAC_KEY = 0x00;
            public static final int DES_KEY = 0x01;
            public static final int PIN_KEY = 0x02;
        }

        public static class DukptDesMode {
            public static final int DES_ECB_DEC = 0x00;              // decrypto with ECB mode
            public static final int DES_ECB_ENC = 0x01;              // encrypto with ECB mode
            public static final int DES_CBC_DEC = 0x02;              // decrypto with CBC mode
            public static final int DES_CBC_ENC = 0x03;              // encrypto with CBC mode
        }

        /**
         * Each NO_ADD_KSN mode equals its ADD_KSN mode plus 0x20. For example, FORMAT1 is 0x01
         * with the KSN and 0x21 without it. A new format needs both entries, spaced 0x20 apart, to
         * keep the pairing.
         */
        public static class DukptPinBlockMode {
            public static final int FORMAT0_ADD_KSN = 0x00;        //  starting from 0 add ksn
            public static final int FORMAT1_ADD_KSN = 0x01;        //  starting from 1 add ksn
            public static final int FORMAT2_ADD_KSN = 0x02;        //  starting from 2 add ksn
            public static final int HKEPS_ADD_KSN = 0x03;        //  HKEPS add ksn

            public static final int FORMAT0_NO_ADD_KSN = 0x20;        //  starting from 0 no ksn, greater 0x20
            public static final int FORMAT1_NO_ADD_KSN = 0x21;        //  starting from 1 no ksn
            public static final int FORMAT2_NO_ADD_KSN = 0x22;        //  starting from 2 no ksn
            public static final int HKEPS_NO_ADD_KSN = 0x23;        //  HKEPS no ksn
        }

        /**
         * This follows the same scheme as the PIN block modes: adding 0x20 to a mode gives its
         * variant without the KSN, so CBC moves from 0x00 to 0x20.
         */
        public static class DukptMacMode {
            public static final int MAC_CBC_ADD_KSN = 0x00;
            public static final int MAC_XOR_ECB_ADD_KSN = 0x01;
            public static final int MAC_ANSIX919_ADD_KSN = 0x02;

            public static final int MAC_CBC_NO_ADD_KSN = 0x20;
            public static final int MAC_XOR_ECB_NO_ADD_KSN = 0x21;
            public static final int MAC_ANSIX919_NO_ADD_KSN = 0x22;
        }

        /**
         * Each pair uses its own bit (2, 16 and 1), so a mode is the OR of one choice from each
         * pair. MODE_CLEAR_ALL | MODE_NO_BEEP | MODE_RANDOM is 2 | 16 | 1 = 19. The zero members
         * are the defaults, so 0 alone selects MODE_CLEAR_ONE, MODE_HAVE_BEEP and MODE_FIXED.
         */
        public static class PinpadMode {
            public static final int MODE_CLEAR_ONE = 0;
            public static final int MODE_CLEAR_ALL = 2;

            public static final int MODE_HAVE_BEEP = 0; public static final int MODE_NO_BEEP = 16;
            public static final int MODE_FIXED = 0; public static final int MODE_RANDOM = 1;
        }

        /**
         * All codes are positive. 0 is success and 1 to 15 are small general, RSA and RKL codes.
         * The 0xFExx block counts down by one, from 0xFED3 (65235) to 0xFEC5 (65221).
         */
        public static class PinpadErrorCode {
            public static final int SUCCESS 				= 0;	 // 成功
            public static final int ERROR_PARAM 			= 1;	 // 传入参数错误
            public static final int ERROR_EXCEPTION 		= 2;	 // 出现异常


            public static final int ERROR_RSA_GENERATE 		= 3;  // 生成密钥失败
            public static final int ERROR_RSA_DELETE 		= 4;  // 删除密钥失败
            public static final int ERROR_RSA_STORE 		= 5;  // 存储密钥失败
            public static final int ERROR_RSA_GET_CER 		= 6;  // 获取密钥失败
            public static final int ERROR_RSA_ENCRYPT		= 7;  // RSA 加密失败
            public static final int ERROR_RSA_NO_KEY 		= 8;  // 找不到RSA密钥
            public static final int ERROR_RSA_DECRYPT 		= 9;  // RSA解密错误
            public static final int ERROR_RSA_SIGNATURE 	= 10; // RSA签名错误
            public static final int ERROR_RSA_VERIFYSIGN 	= 11; // RSA验证签名错误
            public static final int ERROR_RSA_PUBLIC_KEY	= 12; // 未存储公钥


            public static final int ERROR_RKL_TYPE 			= 13; // rkl 类型错误
            public static final int ERROR_RKL_PARSE 		= 14; // rkl 解析错误
            public static final int ERROR_NO_SUPPORT    	= 15; // 不支持
            /**
             * There are three distinct timeout codes: 0xFFFF (65535) here, 0xFEC5 and 0xFC00. A
             * check for one of them will not match the others.
             */
            public static final int ERROR_TIMEOUT			= 0xffff;

            public static final int ERROR_NOKEY  = 0xFED3;											// 无此密钥
            public static final int ERROR_KET_INDEX  = 0xFED2;										// 密钥索引错误
            public static final int ERROR_DERIVE  = 0xFED1;											// 密钥派生错误
            public static final int ERROR_CHECK_KEY  = 0xFED0;										// 输入密钥过程中按清除键
            public static final int ERROR_NO_PIN_INPUT  = 0xFECF;									// 无密码输入
            public static final int ERROR_INPUT_CANCEL  = 0xFECE;									// 输入密码过程中按取消键
            public static final int ERROR_WAIT_INTERVAL  = 0xFECD;									// 两次密钥操作间隔大于 32min
            public static final int ERROR_CHECK_MODE  = 0xFECC;										// 校验模式错误
            public static final int ERROR_NO_RIGHT_USE  = 0xFECB;									// 无权使用此密钥
            public static final int ERROR_KEY_TYPE  = 0xFECA;										// 密钥类型错误

            public static final int ERROR_EXPECT_PIN  = 0xFEC9;										// 预期安全环境外输入 PIN, 但 PIN 已在安全环境内输入
            public static final int ERROR_DSTKEY_IDX  = 0xFEC8;										// 目的密钥索引错误
            public static final int ERROR_SRCKEY_IDX  = 0xFEC7;										// 源密钥索引错误
            public static final int ERROR_KEY_LEN  = 0xFEC6;

            public static final int ERROR_INPUT_TIMEOUT = 0xFEC5;
            public static final int ERROR_TP_TIMEOUT = 0xfc00;
        }
    }


    /**
     * EMV
     */
    public static class EMV {

        /**
         * 0 is success, positive values 1 to 11 name transaction outcomes, and negative values
         * name failures. The class is not static, but its fields are compile-time constants, so
         * they are read through the class name and need no enclosing instance.
         */
        public class PosEmvErrorCode {
            /**
             * 255 and 254 are what EMV_CANCEL (-1) and EMV_TIMEOUT (-2) turn into if a result is
             * narrowed to a byte and read back unsigned. Results must therefore stay in an int all
             * the way through, or these two pairs can no longer be told apart.
             */
            public static final int EXCEPTION_ERROR					= 255;
            public static final int PARAMETER_ERROR					= 254;
            public static final int EMV_OK							= 0;					// EMV错误码，成功
            public static final int EMV_APPROVED					= 1;					// EMV错误码，脱机批准（联机听证失败、脚本失败）
            public static final int EMV_APPROVED_ONLINE				= 2;					// EMV错误码，联机批准
            public static final int EMV_DECLINED					= 3;					// EMV错误码，脱机拒绝（脱机、联机听证失败、脚本失败）
            public static final int EMV_FORCE_APPROVED				= 4;					// EMV错误码，强制批准
            public static final int EMV_DELAYED_APPROVED			= 5;					// EMV错误码，待定交易，延迟联机处理
            public static final int EMV_APPROVED_SIGN				= 6;					// EMV错误码，脱机批准 STIP
            public static final int RUPAY_ONLINE					= 7;					// RUPAY错误码，在线交易，不用持卡人再次点击
            public static final int RUPAY_ONLINE_LONG_TAP			= 8;					// RUPAY错误码，在线 tap 卡
            public static final int RUPAY_ONLINE_2END_TAP			= 9;					// RUPAY错误码，第一次 tap 卡，界面提示移开后第二次 tap 卡
            public static final int RUPAY_ONLINE_2END_TAP_IF_HAS_SCRIPT = 10;				// RUPAY错误码，执行脚本，不用提示 tap 卡
            public static final int RUPAY_ONLINE_2END_TAP_IF_HAS_SCRIPT_OR_IAD = 11;		// RUPAY错误码，执行脚本或 IAD，界面提示 tap 卡

            public static final int EMV_CANCEL 						= -1;					// EMV错误码，用户取消

            public static final int EMV_TIMEOUT 					= -2;					// EMV错误码，超时
            public static final int EMV_COMMAND_FAIL 				= -3;					// EMV错误码，命令失败，TLV解析错误/APDU返回错误
            public static final int EMV_FALLBACK 					= -4;					// EMV错误码，流程回滚
            public static final int EMV_MULTI_CONTACTLESS 			= -5;					// EMV错误码，检测到多非接卡
            public static final int EMV_OTHER_ICC_INTERFACE 		= -6;					// EMV错误码，卡类型不匹配
            public static final int EMV_APP_BLOCKED 				= -7;					// EMV错误码，应用被锁
            public static final int EMV_CARD_BLOCKED 				= -8;					// EMV错误码，卡片被锁
            public static final int EMV_APP_EMPTY 					= -9;					// EMV错误码，候选列表空
            public static final int EMV_NOT_ALLOWED 				= -10;					// EMV错误码，交易禁止
            public static final int EMV_NOT_ACCEPTED 				= -11;					// EMV错误码，交易被拒绝
            public static final int EMV_TERMINATED 					= -12;					// EMV错误码，交易被终止
            public static final int EMV_SEE_PHONE 					= -13;					// EMV错误码，手机支付时响应的错误码，持卡人转向手机操作
            public static final int EMV_OTHER_INTERFACE 			= -14;					// EMV错误码，接口不匹配
            public static final int RUPAY_SECOND_TAP_DETECT_TIMEOUT = -15;					// Rupay在第二次 tap 卡时检测超时
            public static final int RUPAY_SECOND_TAP_NO_SAME_CARD 	= -16;					// Rupay在第二次 tap 的卡不是第一次的卡
            public static final int EMV_OTHER_CARD 					= -17;

            /**
             * -999 lies outside the run -1 to -17 and outside the pair -30 and -31. A range check
             * over the consecutive negatives will not catch it, so test for it by value.
             */
            public static final int EMV_OTHER_ERROR 				= -999;					// EMV错误码，其他没提及到的错误
            public static final int EMV_ENCRYPT_ERROR 				= -30;
            public static final int EMV_UNENCRYPTED 				= -31;
        }

        public static class EmvPinType {
            public static final int PIN_PLAIN_PIN 					= 0;					// PIN类型，明文PIN
            public static final int PIN_ONLINE_PIN 					= 1;					// PIN类型，联机PIN
            public static final int PIN_ENCIPHER_PIN 				= 2;					// PIN类型，密文PIN
        }

        public static class EmvCardType {
            /**
             * 0 means not recognised, so a field left at Java's default of 0 reads as no card
             * type. Brands run 1 to 11, and these numbers differ from the TYPE_ values in
             * EmvTerminalConstraints.
             */
            public static final int EMV_CARD_NOT 					= 0;					// EMV卡类型，未识别卡片类型
            public static final int EMV_CARD_VISA 					= 1;					// EMV卡类型，VISA卡
            public static final int EMV_CARD_UNION_PAY 				= 2;					// EMV卡类型，银联卡
            public static final int EMV_CARD_MASTERCARD 			= 3;					// EMV卡类型，万事达卡
            public static final int EMV_CARD_DISCOVER 				= 4;					// EMV卡类型，DISCOVER卡
            public static final int EMV_CARD_AMEX 					= 5;					// EMV卡类型，AMEX卡
            public static final int EMV_CARD_JCB 					= 6;					// EMV卡类型，JCB卡
            public static final int EMV_CARD_MIR 					= 7;					// EMV卡类型，MIR卡
            public static final int EMV_CARD_RUPAY 					= 8;					// EMV卡类型，RUPAY卡
            public static final int EMV_CARD_INTERAC 				= 9;					// EMV卡类型，INTERAC卡
            public static final int EMV_CARD_PURE 					= 10;					// EMV卡类型，PURE卡
            public static final int EMV_CARD_NSICCS					= 11;					// EMV卡类型，NSICCS卡
        }

        /**
         * The values jump from 5 to 16, and the filter callbacks and kernel confirmation take 16
         * to 20. A table indexed by command therefore needs 21 slots, or a map instead.
         */
        public static class EmvCallbackCommandType {
            public static final int CMD_TRY_OTHER_APPLICATION 		= 0;					// EMV事件类型，试其他应用
            public static final int CMD_AMOUNT_CONFIG 				= 1;					// EMV事件类型，设置金额
            public static final int CMD_ISSUER_REFERRAL 			= 2;					// EMV事件类型，听证
            public static final int CMD_AID_NAME 					= 3;					// EMV事件类型，使用脱机AID名称
            public static final int CMD_CARD_NUMBER 				= 4;					// EMV事件类型，输入卡号
            public static final int CMD_CARDHOLDER_CERT_VERIFY 		= 5;					// EMV事件类型，选择用卡人证书
            public static final int CMD_GPO_FILTER 					= 16;					// EMV事件类型，GPO过滤回调
            public static final int CMD_READ_RECORD_FILTER 			= 17;					// EMV事件类型，读记录过滤回调
            public static final int CMD_SECOND_GAC_FILTER 			= 18;					// EMV事件类型，第二次产生AC过滤回调
            public static final int CMD_UPDATE_CAPK_FILTER 			= 19;					// EMV事件类型，CAPK参数使能指示
            public static final int CMD_CONFIRM_KERNEL_TYPE 		= 20;					// EMV事件类型，确认内核类型

        }

        /**
         * Numbering starts at 1, so 0 has no name in this set and a zero value names no
         * transaction type.
         */
        public static class EmvTransType {
            public static final int EMV_GOODS 						= 1;					// EMV交易类型，买卖
            public static final int EMV_SERVICE 					= 2;					// EMV交易类型，服务
            public static final int EMV_CASH 						= 3;					// EMV交易类型，取现
            public static final int EMV_CASHBACK 					= 4;					// EMV交易类型，返现
            public static final int EMV_TRANSFER 					= 5;					// EMV交易类型，转账
            public static final int EMV_PAYMENT 					= 6;					// EMV交易类型，付款
            public static final int EMV_ADMINISTRATIVE 				= 7;					// EMV交易类型，行政交易
            public static final int EMV_DISBURSEMENT 				= 8;					// EMV交易类型，补充交易
            public static final int EMV_REFUND 						= 9;					// EMV交易类型，退货交易
            public static final int EMV_DEPOSIT 					= 10;					// EMV交易类型，预授权
            public static final int EMV_INQUIRY 					= 11;					// EMV交易类型，查询
            public static final int EMV_MONEY_ADD 					= 12;					// EMV交易类型，圈存
            public static final int EMV_BALANCE_ENQUIRY 			= 13;					// EMV交易类型，查今查询
            public static final int EMV_BALANCE_UPDATE 				= 14;					// EMV交易类型，更新当前查询
            public static final int EMV_VOID 						= 15;					// EMV交易类型，撤销交易
            public static final int EMV_SERVICE_CREATION 			= 16;					// EMV交易类型，服务创建
            public static final int EMV_RETRIEVE_APP 				= 17;					// EMV交易类型，加载APP
            public static final int EMV_UPDATE_APP 					= 18;					// EMV交易类型，更新APP
            public static final int EMV_AUTH_APP 					= 19;
        }

        /**
         * These are single bits, so supported interfaces combine with OR: contact plus contactless
         * is 3, and all three is 7.
         */
        public static class EmvSupportCardType {
            public static final int DEVICE_CONTACT 					= 1;					// card type is contact card
            public static final int DEVICE_CONTACTLESS 				= 2;					// card type is contactless card
            public static final int DEVICE_MAGSTRIPE 				= 4;					// card type is magstripe card
        }

        /**
         * START_A to START_D are 0 to 3, which agrees with the TRANS_MODE coding of 1 for Start-B,
         * 2 for Start-C and 3 for Start-D. The String fields below are key names, not values.
         */
        public static class EmvTransDataConstraints {
            //Key of EMV
            public static final int START_A							= 0;						//EMV Start-A
            public static final int START_B							= 1;						//EMV Start-B
            public static final int START_C							= 2;						//EMV Start-C
            public static final int START_D							= 3;						//EMV Start-D
            public static final String TRANS_TYPE 					= "transType";				// 交易类型
            public static final String TRANS_AMOUNT 				= "transAmount";			// 交易金额
            public static final String TRANS_AMOUNT_OTHER 			= "transAmountOther";		// 其他金额
            public static final String TRANS_DATE					= "transDate";				// YYYYMMDD
            public static final String TRANS_TIME     				= "transTime";				// hhmmss
            public static final String TRANS_MODE 					= "transMode";				// 内核处理模式。 1：Start-B（EMV内核处理）， 2：Start-C（转化为Start-B），3Start-D，为Contactless卡完成的预选
            public static final String TRANS_TIMEOUT     			= "transTimeout";			// 操作用户选择应用、金额操作的超时时间
            public static final String TRANS_FALLBACK				= "transFallback";			// 回滚标志（0：不回滚；1：回滚接华磁条卡处理）
            public static final String AMOUNT_CONFIG 				= "amountConfig";			// 金额控制。 0：内核内部控制，1：外部控制
            public static final String SPECIAL_CONTACT 				= "specialContact";			// 是否支持接触卡
            public static final String SPECIAL_MAGSTRIPE 			= "specialMagStripe";		// 是否支持磁条卡
            /**
             * Unlike most keys in this class, this one starts with a capital letter. Java strings
             * are case-sensitive, so "magstripeOnlyComplete" would be a different key.
             */
            public static final String MAGSTRIPE_ONLY_COMPLETE      = "MagstripeOnlyComplete";  // 表示磁条卡模块支持的操作，包括：1：支持磁条卡，其它支持（预拨号、批处理等等）
            public static final String SPECIAL_START_MODE 			= "specialStartMode";		// 启动EMV内核的模式：0：start A ， 1：start C
            public static final String SPECIAL_CANCEL_DETECT 		= "specialCancelDetect";	// 是否支持取消检测卡（0：不支持，1：支持）
            public static final String USE_FILTER					= "useFilter";
            public static final String SPECIAL_TYPE					= "specialType";			// 是否支持CVM PIN
            public static final String LOGS_PRINT 					= "logsPrint";				// 0:屏蔽, 1:开启Tlv数据输出, 2:开启明文, 3:全开
            public static final String LOGS_MASK 					= "logsMask";				// bit0, normal
            /**
             * This key is capitalised ("SelectByAid"), so a lower-case spelling is a different
             * key.
             */
            public static final String SELECT_BY_AID 				= "SelectByAid";			// 	交易时不进行预拔号操作即非接时是否直接选应用而不是先选择PPSE再选择应用。 0：不开。 1：打开。默认为0
            public static final String USE_PBOC_CONFIG 				= "usePbocConfig";			// 各个终端号读取卡片的过程中是否使用终端配置。 0：不用。 1：用。
            public static final String USE_NSICCS_CONFIG 			= "useNsiccsConfig";		// 各个终端号读取卡片的过程中是否使用终端配置。 0：不用。 1：用。
            public static final String SPECIAL_FORCE_CVM_ONLINE_PIN_CONTACT = "specialForceCvmOnlinePinContact";			// 接触卡是否强制在线PIN ENCIPHERED PIN。 0：不强制。 1：强制。
            public static final String SPECIAL_FORCE_CVM_ONLINE_PIN_CONTACTLESS = "specialForceCvmOnlinePinContactless";    // 非接触是否强制在线PIN ENCIPHERED PIN。 0：不强制。 1：强制。
            public static final String REFUND_TRANS_NO_FORCE_AAC_MASTER_CARD = "refundTransNoForceAacMasterCard";			// 万事达卡退货消费是否强制要求AAC终止。0：强制。 1：不强制。
            public static final String INSERT_CARD_OR_DECLINED_MASTER_CARD = "insertCardOrDeclinedMasterCard";				// 万事达卡第一次读卡是否强制要求插卡读卡101。0：读卡101。1：插卡读卡。
            public static final String FORCE_SCRIPT_WHEN_DECLINED 	= "forceScriptWhenDeclined";														// 交易拒绝时是否强制执行脚本的标志。 0：不强制。 1强制。
            public static final String SKIP_ONLY_ONLINE_CHECK 		= "skipOnlyOnlineCheck";																// 是否在终端上线交易上线的条件下，判断上送与否的同时跳过其他校验。 0：不跳过其他判断。 1：跳过其他判断直接根据条件上线。3：跳过limit判断和转移流程
            public static final String SKIP_CHECK_SPECIAL_ARC 		= "skipCheckSpecialARC";																// 是否检查ARC。 0：检查ARC。 1：不检查ARC。
            public static final String RECOVER_PK_EXPIRE_TERMINATED = "recoverPKExpireTerminated";														// 是否在公钥过期时为交易终止状态机并不改变卡状态机以及交易状态机。 0：不。 1：是。
            public static final String DISABLE_LED_IN_KERNEL 		= "disableLedInKernel";																// 是否控制指示灯。 0：控制。 1：不控制。
            public static final String DETECT_CARD_ONLY_ONCE_OPEN 	= "detectCardOnlyOnceOpen";															// 是否每次打开卡片操作都检测卡。 0：是。 1：不是。
            public static final String USE_NEED_AID_NAME 			= "UseNeedAidName";
            public static final String USE_ENCRYPTED_TRACK 			= "UseEncryptedTrack";         //	使能加密流水打印。 0：不用。 1：用。

            /**
             * Every EncTrack key starts with a capital letter, unlike most keys in this class.
             */
            public static final String ENC_TRACK_KEY_AREA_INDEX     = "EncTrackKeyAreaIndex";      //  加密区域索引。
            public static final String ENC_TRACK_KEY_INDEX          = "EncTrackKeyIndex";          //  加密密钥索引。
            public static final String ENC_TRACK_KEY_ALGO           = "EncTrackKeyAlgo";           //  加密算法索引。 0：TDES 1：DUKPT
            public static final String ENC_TRACK_IV                 = "EncTrackIV";                //  TDES加密初始向量。
            public static final String ENC_TRACK_PADDING            = "EncTrackPadding";           //  TDES加密填充方式。 0：HALF，1：FULL。

            /**
             * The test-case keys are capitalised as well, so match their spelling exactly.
             */
            public static final String TEST_CASE_USE 				= "TestCaseUse";
            public static final String TEST_CASE_MODE 				= "TestCaseMode";
            public static final String TEST_CASE_DETECT_TIMEOUT 	= "TestCaseDetectTimeout";
        }

        public static class EmvCardInfoConstraints {// KEY - EMV_CARD_INFO
            public static final String DATA 						= "data";				// 卡信息 DATA
            public static final String CARD 						= "card";				// 卡片数据 string
            public static final String TRACK1 						= "track1";				// TRACK DATA string
            public static final String TRACK2 						= "track2";				// TRACK DATA string
            public static final String TRACK3 						= "track3";				// TRACK DATA string
            public static final String CARDHOLDER_CERT_TITLE 		= "cardholderTitle";	// string
            public static final String CARDHOLDER_CERT_INFO 		= "cardholderInfo";		// 卡信息 string

            /**
             * The output keys here carry no "out" prefix in their strings, unlike the OUT_ keys of
             * EmvPinConstraints and EmvOnlineConstraints. "amount" is also a different key from
             * TRANS_AMOUNT's "transAmount".
             */
            public static final String OUT_CONFIRM 					= "confirm";			// OUT
            public static final String OUT_AMOUNT 					= "amount";				// OUT 授权金额
            public static final String OUT_AMOUNT_OTHER 			= "amountOther";		// OUT 其它金额
            public static final String OUT_TVR 						= "tvr";				// OUT
        }

        public static class EmvPinConstraints {
            public static final String PIN_TYPE 					= "pinType";			// EMV_PinType
            public static final String PIN_ENCRYPT 					= "pinEncrypt";			// 如果为TRUE，PIN 需要加密，需要卡里取随机数，只支持 CPU 卡
            public static final String PIN_CARD 					= "pinCard";			// 如果为TRUE，在安全环境外输入 PIN。如果为FALSE，在安全环境内输入PIN
            public static final String PIN_BYPASS 					= "pinBypass";			// PIN BYPASS。如果为TRUE，允许 Bypass。如果为FALSE，不允许Bypass
            public static final String PIN_COUNTER 					= "pinCounter";			// PIN 可重试次数
            public static final String PIN_CARD_RANDOM 				= "pinCardRandom";		// get from icc
            public static final String PIN_MODULE 					= "pinModule";			// get from icc
            public static final String PIN_EXPONENT 				= "pinExponent";		// get from icc

            public static final String OUT_PIN_BLOCK 				= "outPinBlock";		// 加密的 PIN
            public static final String OUT_PIN_TRY_COUNTER 			= "outPinTryCounter";	// PIN 可重试次数, out
            public static final String OUT_PIN_VERIFY_RESULT 		= "outPinVerifyResult";	// EMV_PinConstraints--N

            /**
             * Verify results run 0 to 4, and 0 is the only success value.
             */
            public static final int VERIFY_SUCCESS 					= 0;					// 验证PIN成功
            public static final int VERIFY_NO_PASSWORD 				= 1;					// 没有输入PIN
            public static final int VERIFY_PIN_BLOCK 				= 2;					// PIN阻截
            public static final int VERIFY_ERROR 					= 3;					// 验证PIN错误
            public static final int VERIFY_CANCELED 				= 4;					// 用户取消输入PIN
        }

        /**
         * This class mixes key strings with the int online-result codes 0 to 3. Approval is 0
         * here, whereas in PosEmvErrorCode EMV_APPROVED_ONLINE is 2, so the two code sets must not
         * be compared with each other.
         */
        public static class EmvOnlineConstraints {// KEY
            public static final String EMV_DATA 					= "emvData";			// EMV数据  string
            public static final String EMV_ONLINE_SCRIPT_WHEN_DECLINED ="onlineScriptWhenDeclined";						// 交易拒绝等情况的脚本如何执行，True在onlineResult后执行复杂脚本，False则在交易离线等场景执行复杂脚本。
            // 联机结果
            public static final int EMV_ONLINE_APPROVE 				= 0;					// 联机结果，联机同意
            public static final int EMV_ONLINE_FAIL 				= 1;					// 联机结果，联机失败
            public static final int EMV_ONLINE_DENIAL 				= 2;					// 联机结果，联机拒绝
            public static final int EMV_ONLINE_REFER_TO_CARD_ISSUER = 3;					// 联机结果，听证

            // out
            public static final String OUT_AUTH_RESP_CODE 			= "outAuthRespCode";	// 主机授权码 ：返回码 string
            public static final String OUT_AUTH_DATA 				= "outAuthData";		// 主机授权码 : 授权数据
            public static final String OUT_AUTH_CODE 				= "outAuthCode";		// 主机授权码 : 认证结果代码
            public static final String OUT_ISSUER_SCRIPT 			= "outIssuerScript";	// 主机返回的脚本命令 JsonArray
            public static final String OUT_SPECIAL_AUTH_RESP_CODE 	= "outSpecialAuthRespCode";	// 只有在开启IST模式的时候才有这个字段 string
            public static final String OUT_UPDATE_TEMPLATE 			= "outUpdateTemplate";		// 是否替换模板信息 string
        }

        /**
         * The CVM codes 0 to 3 are separate from EmvPinType. There 1 means online PIN, while here
         * 1 is signature and online PIN is 3.
         */
        public static class EmvResultConstraints {
            /**
             * This is the same "emvData" string as EmvOnlineConstraints.EMV_DATA, so either
             * constant reads the same entry.
             */
            public static final String EMV_DATA 					= "emvData";			// EMV数据 string
            public static final String CVM 							= "cvm";				// CVM
            public static final String SCRIPT_RESULT 				= "scriptResult";		// 执行脚本结果 JsonArray--script
            public static final String STATUS_WORD_IN_ERROR 		= "statusWordInError";	// MASTER ERROR状态字
            public static final String REASON_POSSIBLE_KERNEL 		= "reasonPossibleKernel";	// MASTER ERROR理由
            public static final String RUPAY_SECOND_RESULT          = "rupaySecondResult";          // RUPAY二次TAP结果
            public static final String IS_REQUEST_SECOND_TAP        = "IsRequestSecondTap";         // 是否需要界面提示第二次TAP ：0:不需要，1：需要

            // CVM Result
            public static final int CVM_NO_CVM 						= 0;					// CVM类型, NO CVM
            public static final int CVM_SIGNATURE 					= 1;					// CVM类型, 签名
            public static final int CVM_CONFIRMATION_CODE_VERIFIED 	= 2;					// CVM类型, 释放码
            public static final int CVM_ONLINE_PIN 					= 3;					// CVM类型, 联机PIN
        }

        /**
         * The selectors are not contiguous: they run 0 to 7, then 17 and 18. A loop over 0 to 7
         * misses JCB and PURE, and 8 to 16 have no name here.
         */
        public static class EmvVersion {
            public static final int GET_LIB_VERSION                 = 0;                    // emv app version
            public static final int GET_VERSION_EMV                 = 1;                    // emv kernel version
            public static final int GET_VERSION_VISA                = 2;                    // visa kernel version
            public static final int GET_VERSION_MASTERCARD          = 3;                    // mastercard kernel version
            public static final int GET_VERSION_DISCOVER            = 4;                    // discover kernel version
            public static final int GET_VERSION_AMEX                = 5;                    // amex kernel version
            public static final int GET_VERSION_MIR                 = 6;                    // mir kernel version
            public static final int GET_VERSION_RUPAY               = 7;                    // rupay kernel version
            public static final int GET_VERSION_JCB                 = 17;                   // jcb kernel version
            public static final int GET_VERSION_PURE                = 18;                   // pure kernel version
        }

        /**
         * The TYPE_ numbers form their own scheme. TYPE_VISA is 3 here, while
         * EmvDrlConstraints.TYPE_VISA is 1 and EmvCardType.EMV_CARD_VISA is 1. Always take the
         * constant from the class that matches the call.
         */
        public static class EmvTerminalConstraints {
            public static final int TYPE_TERMINAL 					= 1;					// item for EMV_InitTerminalParamV2
            public static final int TYPE_CONFIG 					= 2;					// item for EMV_InitTerminalParamV2
            public static final int TYPE_VISA 						= 3;					// item for config, visaConfig in json file
            public static final int TYPE_UNIONPAY 					= 4;					// item for config, unionPayConfig in json file
            public static final int TYPE_MASTERCARD 				= 5;					// item for config, mastercardConfig in json file
            public static final int TYPE_DISCOVER 					= 6;					// item for config, discoverConfig in json file
            public static final int TYPE_AMEX 						= 7;					// item for config, amexconfig in json file
            public static final int TYPE_MIR 						= 8;					// item for config, mirconfig in json file
            public static final int TYPE_RUPAY 						= 9;					// item for config, rupayconfig in json file
            public static final int TYPE_INTERAC 					= 10;					// item for config, interacconfig in json file
            public static final int TYPE_JCB 						= 11;					// item for config, jcbconfig in json file
            public static final int TYPE_PURE 						= 12;					// item for config, pureconfig in json file

            // TERMINAL
            public static final String TERMINAL_ID 					= "TerminalId";			// string '[tag"9F1C"]'
            public static final String TERMINAL_COUNTRY_CODE 		= "TerminalCountryCode";// string '[tag"9F1A"]'
            public static final String TERMINAL_ENTRY_MODE 			= "TerminalEntryMode";	// string '[9F39]'
            public static final String MERCHANT_ID 					= "MerchantId";			// string '[9F16]'
            public static final String MERCHANT_CATEGORY_CODE 		= "MerchantCategoryCode";// string '[9F15]'
            public static final String MERCHANT_NAME 				= "MerchantName";		// string '[9F4E]'
            public static final String TRANS_CURRENCY_CODE = "TransCurrencyCode";			// string '[5F2A]'
            public static final String TRANS_CURRENCY_EXP = "TransCurrencyExp";				// string '[5F36]'
            public static final String TRANS_REFER_CURRENCY_CODE = "TransReferCurrencyCode";// string '[9F3C]'
            public static final String TRANS_REFER_CURRENCY_EXP = "TransReferCurrencyExp";	// string '[9F3D]'
            public static final String IFD_SERIAL_NUMBER 			= "IfdSerialNumber";	// string '[9F1E]'
            public static final String TERMINAL_TYPE 				= "TerminalType";		// string 'format F008':'Terminal type tag 9F35'
            public static final String TERMINAL_CAPABILITY 			= "TerminalCapability";	// string 'format F00B'：终端的能力
            public static final String TERMINAL_ADDITIONAL_CAPABILITY 	= "TerminalAdditionalCapability";// string 'format F010'：终端额外的能力

            // CONFIG

            public static final String PSE 							= "Pse";				// string 1表示使用PSE选卡；0表示不使用PSE选卡。
            public static final String CARD_HOLDER_CONFIRM 			= "CardHolderConfirm";	// string 设置在选择应用时是否需要持卡人确认：0表示不需要，1表示需要
            public static final String LANGUAGE_SELECT 				= "LanguageSelect";		// string 语言选择
            public static final String DEFAULT_DDOL 				= "DefaultDDOL";		// string 终端默认动态数据授权目标(也称为动态数据授权数据对象表)
            public static final String DEFAULT_TDOL 				= "DefaultTDOL";		// string 终端默认交易证书数据对象列表(默认TDOL)
            public static final String BYPASS_PIN_ENTRY 			= "BypassPINEntry";		// string 终端支持Bypass PIN; 1： 表示Supported 0：表示 No Support
            public static final String SUBSEQUENT_BYPASS_PIN_ENTRY 	= "SubsequentBypassPINEntry";// string 终端支持后续Bypass PIN; 0表示不需要支持，1表示需要支持。
            public static final String GET_DATA_FOR_PIN_COUNTER 	= "GetDataForPINCounter";	// string 是否支持PIN try counter; 0表示不需要支持，1表示需要支持。
            public static final String FLOOR_LIMIT_CHECKING 		= "FloorLimitChecking";	// string 是否判断FRD(即输入金额 大于 LIMIT),这里只是配置。交易时还受顶层影响。 0：不判断当输入金额大于限制数据时或STAUS CHECK联机。 1：判断时候大于限制数。
            public static final String RANDOM_TRANSACTION_SELECTION = "RandomTransactionSelection";// string 终端是否支持随机选择(即是否实现了随机选择算法)；1表示终端实现了随机选择算法。
            public static final String VELOCITY_CHECKING 			= "VelocityChecking";	// string 是否支持VelocityChecking(即是否每个AID有lase offline count 和consecutive count)
            public static final String EXCEPTION_FILE 		= "ExceptionFile";				// string 终端是否支持异常文件。
            public static final String REVOCATION_ISSUER_PUBLIC_KEY ="RevocationIssuerPublicKey";	// string 是否支持异常文件中的 RevocationIssuerPublicKey。 0：不支持。 1支持。
            public static final String ISSUER_REFERRAL 		= "IssuerReferral";				// string 是否允许听证。 0：不允许。 1：允许。
            public static final String UNABLE_TO_GO_ONLINE 	= "UnableToGoOnline";			// string 管理参数。终端是否支持联机。 0：支持。 1：不支持
            public static final String FORCED_ONLINE 		= "ForcedOnline";				// string 管理参数。终端是否支持强制联机。 0：不强制。 1，强制。
            public static final String FORCED_ACCEPT 		= "ForcedAccept";				// string 管理参数。终端是否支持强制批准。 0：不强制。 1，强制。
            public static final String CONFIG 				= "Config";						// object Config

            /**
             * Tag strings repeat across brands. 9F66 and DF31 appear under most schemes, and DF1B
             * under several. DF33 is Visa cash risk but a PURE option, and DF34 is Visa refund
             * risk, a PURE AID value and a JCB transit agent id. The tag alone does not say which
             * setting is meant; the brand it is written for decides.
             */
            public static final String TAG_VISA_SET_QUALIFIERS 					= "9F66";	// string Set the value of the Qualifiers of visa
            public static final String TAG_VISA_SET_KERNEL_CONFIG 				= "DF1B";	// string Set the value of the KernelConfig of visa
            public static final String TAG_VISA_SET_RISK 						= "DF31";	// string Set the value of Risk of visa
            public static final String TAG_VISA_SET_RISK_CASHBACK 				= "DF32";	// string
            public static final String TAG_VISA_SET_RISK_CASH 					= "DF33";	// string
            public static final String TAG_VISA_SET_RISK_REFUND 				= "DF34";	// string

            public static final String TAG_UNIONPAY_SET_QUALIFIERS 				= "9F66";	// string
            public static final String TAG_UNIONPAY_SET_KERNEL_CONFIG 			= "DF1B";	// string
            public static final String TAG_UNIONPAY_SET_RISK 					= "DF31";	// string

            /**
             * Six-digit tags such as DF8118 are three-byte BER-TLV tags. DF has its low five bits
             * all set, so a second byte follows, and 81 has its top bit set, so a third byte
             * follows. Keep the full string, because cutting it to DF81 gives a different tag.
             */
            public static final String TAG_MASTERCARD_SET_CVM_CAPABILITIES 				= "DF8118";	// string mastercard Cvm Capabilities Cvm Required
            public static final String TAG_MASTERCARD_SET_NO_CVM_CAPABILITIES 			= "DF8119";	// string mastercard No Cvm Capabilities
            public static final String TAG_MASTERCARD_SET_MAGSTRIPE_CVM_CAPABILITIES 	= "DF811E";	// string mastercard Magstripe Cvm Capabilities Cvm Required
            public static final String TAG_MASTERCARD_SET_MAGSTRIPE_NO_CVM_CAPABILITIES = "DF812C";	// string mastercard Magstripe No Cvm Capabilities
            public static final String TAG_MASTERCARD_SET_MAGSTRIPE_APP_VERSION 		= "9F6D";	// string mastercard setting
            public static final String TAG_MASTERCARD_SET_MOBILE_SUPPORT_INDICATOR 		= "9F7E";	// string mastercard setting

            public static final String TAG_MASTERCARD_SET_KERNEL_ID 						= "DF810C";	// string mastercard setting 设置 Mastercard 的调用内核类型（内核ID）
            public static final String TAG_MASTERCARD_SET_DEFAULT_UDOL 						= "DF811A";	// string mastercard setting 默认外部终端数据对象列表
            public static final String TAG_MASTERCARD_SET_KERNEL_CONFIG 					= "DF811B";	// string mastercard setting 设置用户仅一次配置
            public static final String TAG_MASTERCARD_SET_RRP_MIN_GRACE 					= "DF8132";	// string mastercard setting minimum grace period
            public static final String TAG_MASTERCARD_SET_RRP_MAX_GRACE 					= "DF8133";	// string mastercard setting maximum grace period
            public static final String TAG_MASTERCARD_SET_RRP_CAPDU_EXPECTED 				= "DF8134";	// string mastercard setting 期望 C-APDU
            public static final String TAG_MASTERCARD_SET_RRP_RAPDU_EXPECTED 				= "DF8135";	// string mastercard setting 期望 R-APDU
            public static final String TAG_MASTERCARD_SET_RRP_ACCURACY_THRESHOLD 			= "DF8136";	// string mastercard setting accuracy threshold
            public static final String TAG_MASTERCARD_SET_RRP_MISMATCH_THRESHOLD 			= "DF8137";	// string mastercard setting mismatch threshold

            public static final String TAG_DISCOVER_SET_QUALIFIERS 							= "9F66";	// string
            public static final String TAG_DISCOVER_SET_RISK 								= "DF31";	// string

            public static final String TAG_AMEX_SET_QUALIFIERS 								= "9F66";	// string
            public static final String TAG_AMEX_SET_KERNEL_CONFIG 							= "DF1B";	// string
            public static final String TAG_AMEX_SET_RISK 									= "DF31";	// string

            public static final String TAG_MIR_SET_QUALIFIERS 								= "9F66";	// string
            public static final String TAG_MIR_SET_RISK 									= "DF31";	// string
            public static final String TAG_MIR_DATA_EXCHANGE 								= "DF36";	// string

            public static final String TAG_RUPAY_SET_RISK 									= "DF31";	// string

            public static final String TAG_PURE_SET_QUALIFIERS 								= "9F66";	// string
            public static final String TAG_PURE_SET_RISK 									= "DF31";	// string
            public static final String TAG_PURE_OPTIONS_IMP 								= "DF33";	// string
            public static final String TAG_PURE_TERMINAL_AID_VALUE 							= "DF34";	// string

            public static final String TAG_JCB_SET_QUALIFIERS 								= "9F66";	// string
            public static final String TAG_JCB_SET_COMBINATION_OPTIONS 						= "DF1B";	// string
            public static final String TAG_JCB_SET_RISK 									= "DF31";	// string
            public static final String TAG_JCB_SET_TRANSIT_AGENT_ID 						= "DF34";	// string
            public static final String TAG_JCB_SET_TRANSIT_RELATED_DATA 					= "DF35";	// string
        }

        /**
         * DF23, DF24, DF25, DF30 and DF32 are the same strings as in EmvDrlConstraints. In the
         * Visa settings of EmvTerminalConstraints, however, DF32 is cash-back risk, so read a tag
         * together with the structure that holds it.
         */
        public static class EmvRiskParmaConstraints {
            public static final String TAG_RISK_SET_ENTRY_POINT 					= "DF30";	// MC/VISA/UNION:1字节：>0 Entry Point启用  1字节：0 Entry Point禁用；AMEX：4字节：Entry Point限额
            public static final String TAG_RISK_SET_STATUS_ZERO_AMOUNT 				= "DF32";	// MC/VISA/UNION:1字节：>0 该键生物识别不允许零金额。 1字节：0 该键生物识别允许零金额;AMEX：4字节：该键状态检查程序的零金额
            public static final String TAG_RISK_SET_TRANSACTION_LIMIT 				= "DF23";	// MC/VISA/UNION:4字节；AMEX:4字节
            public static final String TAG_RISK_SET_CVM_REQUIRED_LIMIT 				= "DF24";	// MC/VISA/UNION:4字节；AMEX:4字节
            public static final String TAG_RISK_SET_FLOOR_LIMIT 					= "DF25";	// MC/VISA/UNION:4字节；AMEX:4字节

        }

        public static class EmvDrlConstraints {
            public static final String TAG_DRL_SET_DELIMITER 								= "DF01";	// delimiter 用于确认下一组参数
            public static final String TAG_DRL_SET_PROGRAM_ID 								= "9F5A";	// Program ID
            public static final String TAG_DRL_SET_TRANSACTION_LIMIT 						= "DF23";	// MC: (4字节)
            public static final String TAG_DRL_SET_CVM_REQUIRED_LIMIT 						= "DF24";	// MC:(4字节)
            public static final String TAG_DRL_SET_FLOOR_LIMIT 								= "DF25";	// MC: (4字节)
            public static final String TAG_DRL_SET_ENTRY_POINT 								= "DF30";	// MC: 必填 (1字节 0/1)：表示禁用/启用进入点; VISA/AMEX：选填 (4字节)：0：表示禁用进入点；n(>0)：表示允许进入点
            public static final String TAG_DRL_SET_STATUS_ZERO_AMOUNT 						= "DF32";	// MC: (1字节)：表示零金额; VISA/AMEX：(4字节)：0: 表示允许零金额；n(>0)：表示零金额值
            /**
             * Only Visa and Amex are numbered here, as 1 and 2. They differ from TYPE_VISA (3) and
             * TYPE_AMEX (7) in EmvTerminalConstraints.
             */
            public static final int TYPE_VISA 												= 1;
            public static final int TYPE_AMEX 												= 2;

            /**
             * Every CONFIG field in these classes holds the same "Config" string, so the string
             * alone does not show which structure the data belongs to.
             */
            public static final String CONFIG = "Config";
        }

        public static class EmvServiceConstraints {
            public static final String TAG_SERVICE_SET_DELIMITER 							= "DF01";	// delimiter 用于确认下一组参数
            public static final String TAG_SERVICE_SET_ID 									= "DF16";	// string service ID
            public static final String TAG_SERVICE_SET_PRIORITY 							= "DF17";	// string 加载内核的优先级
            public static final String TAG_SERVICE_SET_MANAGEMENT 							= "DF18";	// string
            public static final String TAG_SERVICE_SET_DATA 								= "DF19";	// string 厂商自定义数据
            public static final String TAG_SERVICE_SET_PRMISS 								= "DF20";	// string
            public static final String TAG_SERVICE_SET_PRMACQ 								= "DF21";	// string PRMACQ delimiter to set PRMACQ list

            /**
             * DF02 opens one PRMACQ entry here but is the PDOL delimiter in
             * EmvStoreDataConstraints. DF30 to DF32 below are key index, key and KCV, not the risk
             * tags that share these strings.
             */
            public static final String TAG_PRMACQ_SET_DELIMITER 							= "DF02";	// string DF02: delimiter to set one cartegory of data
            public static final String TAG_PRMACQ_SET_INDEX 								= "DF30";	// string index of the key.
            public static final String TAG_PRMACQ_SET_KEY 									= "DF31";	// string public key value
            public static final String TAG_PRMACQ_SET_KCV 									= "DF32";	// String KCV value

            public static final String CONFIG 												= "Config";	// string
        }

        /**
         * DF31 to DF34 here reuse the strings of the Visa risk settings in EmvTerminalConstraints,
         * but not in the same order. Here DF32 is cash and DF33 is cash back, while for Visa DF32
         * is cash back and DF33 is cash.
         */
        public static class EmvDynamicTransConstraints {
            public static final String TAG_DYNAMIC_SET_DELIMITER = "DF01";					// delimiter 用于确认下一组参数

            // PURE transaction dynamic parameters tag
            public static final String TAG_PURE_DTP_AID 					= "DF11";		// DF11: set specific AID list
            public static final String TAG_PURE_DTP_SLOT_READ_TEMPLATE 		= "DF12";
            public static final String TAG_PURE_DTP_SLOT_UPDATE_TEMPLATE 	= "DF13";
            public static final String TAG_PURE_DTP_TRANS_ATOL 				= "DF14";		// 4byte
            public static final String TAG_PURE_DTP_TRANS_MTOL 				= "DF15";		// 4byte
            public static final String TAG_PURE_DTP_ATDTOL 					= "DF16";		// 1byte 0 or 1
            public static final String TAG_PURE_DTP_TERMINAL_TRANS_DATA 	= "DF17";		// 1byte Bit6，Bit8
            public static final String TAG_PURE_DTP_RISK 					= "DF31";		// 1byte Bit8
            public static final String TAG_PURE_DTP_RISK_CASH 				= "DF32";		// 1byte Bit8
            public static final String TAG_PURE_DTP_RISK_CASH_BACK 			= "DF33";		// 1byte Bit8
            public static final String TAG_PURE_DTP_RISK_REFUND 			= "DF34";		// 1byte Bit8

            public static final String CONFIG 				= "Config";	// string
        }

        public static class EmvStoreDataConstraints {
            public static final String TAG_PDOL_SET_DELIMITER 										= "DF02";	// delimiter to set one cartegory dol value (override)
            public static final String TAG_EXTEND_LOG_SET_DELIMITER 								= "DF03";	// delimiter to set one cartegory log value (override)
            public static final String TAG_STORE_SET_DELIMITER 										= "DF04";	// delimiter to set one container data.
            public static final String TAG_STORE_ITEM 												= "DF05";	// item of data

            public static final String TAG_CONTAINER_READ_LIST 										= "DF11";	// container read list (override)
            public static final String TAG_GPO_P1 													= "DF12";	// GPO command P1 (override)
            public static final String TAG_CONDITION_AMOUNT 										= "DF13";	// amount condition (override)
            public static final String TAG_PDOL_AMOUNT 												= "DF14";	// amount to override PDOL (override)
            public static final String TAG_PDOL_AMOUNT_OTHER 										= "DF15";	// other amount to override PDOL (override)
            public static final String TAG_PDOL_LOYALTY_PROGRAM_ID 									= "DF16";	// loyalty program id to override PDOL (override)
            public static final String TAG_PDOL_VALUE_ADDED_TAX1 									= "DF17";	// value added tax 1 to override PDOL (override)
            public static final String TAG_PDOL_VALUE_ADDED_TAX2 									= "DF18";	// value added tax 2 to override PDOL (override)
            public static final String TAG_LOG_EXTEND_LOG_DATA 										= "DF21";	// Terminal_Params - extend log

            public static final String TAG_STORE_CONTAINER_ID 										= "DF31";	// Container ID
            public static final String TAG_STORE_RECORD 											= "DF32";	// Container record value (TLV)
            public static final String TAG_STORE_TYPE 												= "DF33";	// Container data type
            public static final String TAG_STORE_OPERATOR_DATA 										= "DF34";	// operator to store operator data. concated by operator type and tag list value
            public static final String TAG_STORE_UPDATE_CODE 										= "DF35";	// operator to update code. concated by operator type update (+- = --) and update code

            public static final String CONFIG 														= "Config";	// string
        }

        public static class EmvItemConstraints {
            public static final String AID_NAME        = "AID";             // AID name
            public static final String CAPK_RID        = "RID";             // CAPK RID
            public static final String CAPK_KEY_INDEX  = "KeyIndex";        // Capk Key 索引
        }

        public static class EmvInfoConstraints {
            public static final String EMV_INFO_KEY         = "emv_info_key";                   // emv_info values key
            public static final int INFO_TYPE_AID_KEY       = 1;                                // emv_info_key value of type is bytes
            public static final String INFO_TYPE_AID_VALUE  = "info_type_aid_value";            // emv_info_key bytes value key
        }
    }

}
