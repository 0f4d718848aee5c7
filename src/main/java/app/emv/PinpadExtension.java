package app.emv;

import android.os.Bundle;
import android.os.RemoteException;

import app.sytadex.codes.CtrlCodes;
import app.sytadex.core.GcSytaDex;
import com.evsavex.smartpossdk.entity.DukptInfo;
import com.evsavex.smartpossdk.entity.PinpadResult;
import com.evsavex.smartpossdk.listener.PinpadListener;

/**
 * Wraps the pinpad commands of the pay service. Every method sends one command code (301 to 340)
 * through GcSetExtendCtrlI and reads the reply Bundle. Int results come from the reply key "int".
 * Shared error codes: -101 when the remote call throws, -102 on a NullPointerException, -104 when
 * the reply is null.
 */
public class PinpadExtension extends BaseModule {

	public PinpadExtension(GcSytaDex sytaDex) {
		super(sytaDex);
	}

	/**
	 * 注册密码键盘监听器
	 * 
	 * @param listener
	 */
	public void registerListener(PinpadListener listener) {
		try {
			Bundle bundleParams = new Bundle();
			bundleParams.putBinder("ibinder", listener.asBinder());
			// The binder is handed over under "ibinder" so the service can call back into the
			// listener. The reply is ignored, and failures are only printed, so the caller gets no
			// result.
			gcSytaDex.getPayInterface().GcSetExtendCtrlI(CtrlCodes.CODE_301, 0, null, 0,
					null, null, null, bundleParams);
		} catch (RemoteException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 设置密码键盘抢占模式
	 * 
	 * @param mode
	 *            1：独占模式。 0：共享模式
	 * @return
	 */
	public int setMode(int mode) {
		try {
			// This sends mode as the command argument (1 exclusive, 0 shared, per the doc above)
			// and returns the service's status.
			Bundle bundle = gcSytaDex.getPayInterface()
					.GcSetExtendCtrlI(CtrlCodes.CODE_302, mode, null, 0,
							null, null, null, null);
			// Bundle.getInt returns 0 when "int" is absent, so a reply without that key reads as
			// 0.
			if (bundle != null)
				return bundle.getInt("int");
		} catch (RemoteException e) {
			e.printStackTrace();
			// -101 means the remote call itself threw. Callers compare against these values, so
			// keep them aligned across all methods.
			return -101;
		} catch (NullPointerException e) {
			e.printStackTrace();
			// Reached, for example, when getPayInterface() returns null.
			return -102;
		}

		// -104 means the service answered with a null Bundle.
		return -104;
	}

	/**
	 * 设置键盘布局
	 *
	 * @param bytes
	 *            带顺序的控件说明，每4个字节为一个控件，例如：0000 代表数字0 0304 代表确认按钮
	 * @return
	 */
	public int setKeyboardLayout(byte[] bytes) {
		try {
			Bundle bundle = gcSytaDex.getPayInterface().GcSetExtendCtrlI(CtrlCodes.CODE_303,
					0, null, 0, null, bytes, null, null);
			if (bundle!=null)
				return bundle.getInt("int");
		} catch (RemoteException e) {
			e.printStackTrace();
			return -101;
		} catch (NullPointerException e) {
			e.printStackTrace();
			return -102;
		}

		return -104;
	}

	/**
	 * 计算Pin Block
	 * 
	 * @param pinAlgorithm
	 *            Pin算法 0: Ansi x9.8 (default) 1: ECB 2: Ansi x9.8 for AP02
	 * @param keyIndex
	 *            快捷支付加密密钥索引 30-39
	 * @param timeout
	 *            超时
	 * @param panstr
	 *            Bcd
	 * @param presetInput
	 *            IccApi.Emv.GC_BLACKLIST_INFO[all|pinlen|panlen|limit]
	 * @return
	 */
	public int calcPinBlock(int pinAlgorithm, int keyIndex, int timeout,
							String panstr, byte[] presetInput) {
		try {
			Bundle bundle = new Bundle();
			// The timeout travels in the request under "int". The result is read back from the
			// same key name, but from the reply Bundle.
			bundle.putInt("int", timeout);
			// bundle is reassigned to the reply, so the request Bundle is not used after this
			// call. keyIndex goes in the second int slot and panstr in the first String slot.
			bundle = gcSytaDex.getPayInterface().GcSetExtendCtrlI(CtrlCodes.CODE_304,
					pinAlgorithm, panstr, keyIndex, null, presetInput, null,
					bundle);
			if (bundle!=null)
				return bundle.getInt("int");
		} catch (RemoteException e) {
			e.printStackTrace();
			return -101;
		} catch (NullPointerException e) {
			e.printStackTrace();
			return -102;
		}

		return -104;
    }

	/**
	 * 计算Pin Block
	 * 
	 * @param pinAlgorithm
	 *            Pin算法 0: Ansi x9.8 (default) 1: ECB 2: Ansi x9.8 for AP02
	 * @param keyIndex
	 *            快捷支付加密密钥索引 30-39
	 * @param timeout
	 *            超时
	 * @param panstr
	 *            Bcd
	 * @param presetInput
	 *            IccApi.Emv.GC_BLACKLIST_INFO[all|pinlen|panlen|limit]
	 * @return
	 */
	public int calcPinBlockFormat(int pinAlgorithm, int keyIndex,
								  int timeout, String panstr, byte[] presetInput) {
		try {
			Bundle bundle = new Bundle();
			bundle.putInt("int", timeout);
			// Same argument layout as calcPinBlock. Only the command code (305 instead of 304)
			// differs.
			bundle = gcSytaDex.getPayInterface().GcSetExtendCtrlI(CtrlCodes.CODE_305,
					pinAlgorithm, panstr, keyIndex, null, presetInput,
					null, bundle);
			if (bundle!=null)
				return bundle.getInt("int");
		} catch (RemoteException e) {
			e.printStackTrace();
			return -101;
		} catch (NullPointerException e) {
			e.printStackTrace();
			return -102;
		}
		return -104;
	}

	/**
	 * 输入离线PIN码
	 * 
	 * @param presetInput
	 *            IccApi.Emv.GC_BLACKLIST_INFO[all|pinlen|panlen|limit]
	 * @param timeout
	 *            超时
	 * @return
	 */
	public  int inputOfflinePin(int pinAlgorithm, byte[] presetInput,
			int timeout) {
		try {
			Bundle bundle = new Bundle();
			bundle.putInt("int", timeout);
			// The timeout is passed twice here: as the second int argument and in the request
			// under "int".
			bundle = gcSytaDex.getPayInterface().GcSetExtendCtrlI(CtrlCodes.CODE_306,
					pinAlgorithm, null, timeout, null, presetInput,
					null, bundle);
			if (bundle!=null)
				return bundle.getInt("int");
		} catch (RemoteException e) {
			e.printStackTrace();
			return -101;
		} catch (NullPointerException e) {
			e.printStackTrace();
			return -102;
		}

		return -104;
	}

	/**
	 * clear all keys
	 * @return
	 */
	public  int clearAllKeys() {
		try {
			Bundle bundle = gcSytaDex.getPayInterface().GcSetExtendCtrlI(CtrlCodes.CODE_307,
					0, null, 0, null, null, null, null);
			if (bundle!=null)
				return bundle.getInt("int");
		} catch (RemoteException e) {
			e.printStackTrace();
			return -101;
		} catch (NullPointerException e) {
			e.printStackTrace();
			return -102;
		}
		return -104;
	}

	/**
	 * load the protect key
	 *            mode 0:明文	1:密文
	 *            dataStr 十六进制数字字符
	 *            注入明文密钥注入密钥时，前4字节为01代表主密钥，后24字节代表密钥
	 *            注入密文密钥时，前24字节为密文密钥，后16字节为校验值
	 * @return
	 */
	public  int loadProtectKey(int mode, String dataStr) {
		try {
			// mode selects plain (0) or cipher (1) input. dataStr is passed unchanged as hex
			// characters; no length check is made here.
			Bundle bundle = gcSytaDex.getPayInterface().GcSetExtendCtrlI(CtrlCodes.CODE_308,
					mode, dataStr, 0, null, null, null, null);
			if (bundle!=null)
				return bundle.getInt("int");
		} catch (RemoteException e) {
			e.printStackTrace();
			return -101;
		} catch (NullPointerException e) {
			e.printStackTrace();
			return -102;
		}

		return -104;
	}

	/**
	 * load a main key sent encrypted
	 * 
	 * @return
	 */
	public  int loadMainKeyByEnc( int mkIndex,
			int wkIndex, String dataStr, String kcv) {
		try {
			// Layout shared by commands 309, 311, 312 and 313: dataStr in the first String slot,
			// the target key index in the second int slot, kcv in the second String slot.
			Bundle bundle = gcSytaDex.getPayInterface().GcSetExtendCtrlI(CtrlCodes.CODE_309,
					mkIndex, dataStr, wkIndex, kcv, null, null, null);
			if (bundle!=null)
				return bundle.getInt("int");
		} catch (RemoteException e) {
			e.printStackTrace();
			return -101;
		} catch (NullPointerException e) {
			e.printStackTrace();
			return -102;
		}

		return -104;
	}

	/**
	 * load a main key in plaintext
	 * @return
	 */
	public  int loadMainKeyByPlaintext(int mkIndex, int wkLen, String dataStr) {
		try {
			// Unlike the other load methods, no kcv is sent, and wkLen goes in the second int slot.
			Bundle bundle = gcSytaDex.getPayInterface().GcSetExtendCtrlI(CtrlCodes.CODE_310,
					mkIndex, dataStr, wkLen, null, null, null, null);
			if (bundle!=null)
				return bundle.getInt("int");
		} catch (RemoteException e) {
			e.printStackTrace();
			return -101;
		} catch (NullPointerException e) {
			e.printStackTrace();
			return -102;
		}
		return -104;
	}

	/**
	 * load the MAC key
	 *            dataStr 密钥密码加密时使用该密钥，密钥格式为(Data = Key + KCV)
	 * @return
	 */
	public  int loadMacKey(int mkIndex,
							   int macKeyIndex, String dataStr, String kcv) {
		try {
			Bundle bundle = gcSytaDex.getPayInterface().GcSetExtendCtrlI(CtrlCodes.CODE_311,
					mkIndex, dataStr, macKeyIndex, kcv, null, null, null);
			if (bundle!=null)
				return bundle.getInt("int");
		} catch (RemoteException e) {
			e.printStackTrace();
			return -101;
		} catch (NullPointerException e) {
			e.printStackTrace();
			return -102;
		}
		return -104;
	}

	/**
	 * 加载PIN密钥
	 * @return
	 */
	public  int loadPinKey(int mkIndex, int pinKeyIndex,
			String dataStr, String kcv) {
		try {
			Bundle bundle = gcSytaDex.getPayInterface().GcSetExtendCtrlI(CtrlCodes.CODE_312,
					mkIndex, dataStr, pinKeyIndex, kcv, null, null, null);
			if (bundle!=null)
				return bundle.getInt("int");
		} catch (RemoteException e) {
			e.printStackTrace();
			return -101;
		} catch (NullPointerException e) {
			e.printStackTrace();
			return -102;
		}

		return -104;
	}

	/**
	 * load the track key
	 * 
	 * @return
	 */
	public  int loadTrackKey(int mkIndex, int trackKeyIndex,
			String dataStr, String kcv) {
		try {
			Bundle bundle = gcSytaDex.getPayInterface().GcSetExtendCtrlI(CtrlCodes.CODE_313,
					mkIndex, dataStr, trackKeyIndex, kcv, null, null, null);
			if (bundle!=null)
				return bundle.getInt("int");
		} catch (RemoteException e) {
			e.printStackTrace();
			return -101;
		} catch (NullPointerException e) {
			e.printStackTrace();
			return -102;
		}
		return -104;
	}

	/**
	 * load a TDES key in plaintext
	 *            Kcv
	 * @return
	 */
	public  int loadTdesKeyByPlaintext(int mkIndex, int wkLen, String dataStr) {
		try {
			// Same slot layout as loadMainKeyByPlaintext, but with command 314.
			Bundle bundle = gcSytaDex.getPayInterface().GcSetExtendCtrlI(CtrlCodes.CODE_314,
					mkIndex, dataStr, wkLen, null, null, null, null);
			if (bundle!=null)
				return bundle.getInt("int");
		} catch (RemoteException e) {
			e.printStackTrace();
			return -101;
		} catch (NullPointerException e) {
			e.printStackTrace();
			return -102;
		}

		return -104;
	}

	/**
	 * get the KCV of a TDES key
	 *            keyType 密钥类型
	 *            mkIndex 主密钥索引
	 *            wkIndex 工作密钥索引
	 *            IccApi.DeviceManage.pinpadresult[result|kcv|data]
	 * @return
	 */
	public  PinpadResult getTdesKeyKcv(int keyType, int mkIndex, int wkIndex ) {
		try {
			Bundle bundle = new Bundle();
			// wkIndex reaches the service only through the request's "int" key. mkIndex goes
			// in the second int slot.
			bundle.putInt("int", wkIndex);
			bundle = gcSytaDex.getPayInterface().GcSetExtendCtrlI(CtrlCodes.CODE_315,
					keyType, null, mkIndex, null, null, null, bundle);
			if (bundle!=null) {
                // Set the class loader before getParcelable. Without it the Bundle cannot resolve
                // PinpadResult when unparcelling, and reading "parcel" fails.
                bundle.setClassLoader(PinpadResult.class.getClassLoader());
				return bundle.getParcelable("parcel");
            }
		} catch (RemoteException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}

		// Null covers a remote exception, a NullPointerException and a null reply alike. Callers
		// of the PinpadResult methods cannot tell these cases apart.
		return null;
    }

	/**
	 * get the KCV of a DUKPT key
	 *           IccApi.DeviceManage.pinpadresult[result|kcv|data]
	 * @return
	 */
	public  PinpadResult getDukptKeyKcv(int keyIndex) {
		try {
            Bundle bundle = gcSytaDex.getPayInterface().GcSetExtendCtrlI(CtrlCodes.CODE_316,
                    keyIndex, null, 0, null, null, null, null);
            if (bundle!=null) {
                bundle.setClassLoader(PinpadResult.class.getClassLoader());
                return bundle.getParcelable("parcel");
            }
		} catch (RemoteException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}

		return null;
	}

    /**
     * encrypt data
     * @return
     */
    public  PinpadResult encryptData(int mkIndex, int keyIndex, int kcvMode, String dataStr, String iv) {
        try {
			Bundle bundle = new Bundle();
			// kcvMode travels under "int". mkIndex, dataStr, keyIndex and iv use the same slots as
			// the load methods.
			bundle.putInt("int", kcvMode);
            bundle = gcSytaDex.getPayInterface().GcSetExtendCtrlI(CtrlCodes.CODE_317,
                    mkIndex, dataStr, keyIndex, iv, null, null, bundle);
            if (bundle!=null) {
                bundle.setClassLoader(PinpadResult.class.getClassLoader());
                return bundle.getParcelable("parcel");
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * decrypt data
     * @return
     */
    public  PinpadResult decryptData(int mkIndex, int keyIndex, int kcvMode, String dataStr, String iv) {
        try {
			Bundle bundle = new Bundle();
			bundle.putInt("int", kcvMode);
            bundle = gcSytaDex.getPayInterface().GcSetExtendCtrlI(CtrlCodes.CODE_318,
                    mkIndex, dataStr, keyIndex, iv, null, null, bundle);
            if (bundle!=null) {
                bundle.setClassLoader(PinpadResult.class.getClassLoader());
                return bundle.getParcelable("parcel");
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        return null;
    }

	/**
	 * calculate a MAC
	 *            mode 0:加密数据，1:计算校验值
	 *            IccApi.DeviceManage.pinpadresult[result|kcv|data]
	 * @return
	 */
	public  PinpadResult calcMac(int mkIndex, int keyIndex, String dataStr, int mode) {
		try {
			Bundle bundle = new Bundle();
			// mode 0 encrypts; mode 1 computes a check value. It is sent under "int" in the
			// request.
			bundle.putInt("int", mode);
			bundle = gcSytaDex.getPayInterface().GcSetExtendCtrlI(CtrlCodes.CODE_319,
					mkIndex, dataStr, keyIndex, null, null, null, bundle);
			if (bundle!=null) {
                bundle.setClassLoader(PinpadResult.class.getClassLoader());
				return bundle.getParcelable("parcel");
            }
		} catch (RemoteException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}

		return null;
    }

	/**
	 * encrypt the magnetic track data
	 * 
	 * @return
	 */
	public  PinpadResult encryptMagTrack(int mkIndex, int keyIndex, String dataStr) {
		try {
			Bundle bundle = gcSytaDex.getPayInterface().GcSetExtendCtrlI(CtrlCodes.CODE_320,
					mkIndex, dataStr, keyIndex, null, null, null, null);
			if (bundle!=null) {
                bundle.setClassLoader(PinpadResult.class.getClassLoader());
				return bundle.getParcelable("parcel");
            }
		} catch (RemoteException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * 导入TIK
	 *            keyIndex gid(tik索引)
	 *            tik tik密钥+kcv
	 *            ksn ksn+重叠值+kcv
	 * @return
	 */
	public  int loadDukptByIpek(int keyIndex, byte[] tik,
			byte[] ksn, byte[] kcv) {
		try {
			Bundle bundle = new Bundle();
			// ksn goes under "byteArray" and kcv under "byteArray2", while tik uses the byte-array
			// argument. loadDukptByBdk uses the same layout with command 322.
			bundle.putByteArray("byteArray", ksn);
			bundle.putByteArray("byteArray2", kcv);
			bundle = gcSytaDex.getPayInterface().GcSetExtendCtrlI(CtrlCodes.CODE_321,
					keyIndex, null, 0, null, tik, null, bundle);
			if (bundle!=null)
				return bundle.getInt("int");
		} catch (RemoteException e) {
			e.printStackTrace();
			return -101;
		} catch (NullPointerException e) {
			e.printStackTrace();
			return -102;
		}

		return -104;
	}

	/**
	 * 出厂注入TIK
	 *            keyIndex 密钥索引
	 *            bdk bdk明文密钥+kcv
	 *            ksn ksn+重叠值+kcv
	 * @return
	 */
	public  int loadDukptByBdk(int keyIndex, byte[] bdk, byte[] ksn,
			byte[] kcv) {
		try {
			Bundle bundle = new Bundle();
			bundle.putByteArray("byteArray", ksn);
			bundle.putByteArray("byteArray2", kcv);
			bundle = gcSytaDex.getPayInterface().GcSetExtendCtrlI(CtrlCodes.CODE_322,
					keyIndex, null, 0, null, bdk, null, bundle);
			if (bundle!=null)
				return bundle.getInt("int");
		} catch (RemoteException e) {
			e.printStackTrace();
			return -101;
		} catch (NullPointerException e) {
			e.printStackTrace();
			return -102;
		}

		return -104;
	}

	/**
	 * calculate a MAC with DUKPT
	 *            keyIndex dukpt密钥索引
	 *            mode mode为0：获取pid0的密钥信息(332个字节)，其余值仅获取掩码后的ksn(340个字节)
	 *            data 计算以上所述校验值的数据
	 *            dukptInfo 用于存放相关键值的bcd数据dukptInfo [ksn|data]
	 */
	public  int calcMacForDukpt(int keyIndex, int mode,
			byte[] data, DukptInfo dukptInfo) {
		try {
			Bundle bundle = new Bundle();
			// The caller's DukptInfo is sent as input. The service returns its own copy under
			// "parcel".
			bundle.putParcelable("parcel", dukptInfo);
			bundle = gcSytaDex.getPayInterface().GcSetExtendCtrlI(CtrlCodes.CODE_323,
					keyIndex, null, mode, null, data, null, bundle);
			if (bundle!=null) {
                bundle.setClassLoader(DukptInfo.class.getClassLoader());
				int result = bundle.getInt("int");
                DukptInfo resultInfo = bundle.getParcelable("parcel");
				// The result is copied field by field into the caller's object, so ksn and data
				// are updated in place. With a null dukptInfo or no returned parcel, nothing is
				// copied, but the status is still returned.
				if(dukptInfo!=null && resultInfo!=null){
					dukptInfo.setKsn(resultInfo.getKsn());
					dukptInfo.setData(resultInfo.getData());
				}
                // The "int" status is returned even if the DukptInfo fields were not updated.
                return result;
            }
		} catch (RemoteException e) {
			e.printStackTrace();
			return -101;
		} catch (NullPointerException e) {
			e.printStackTrace();
			return -102;
		}

		return -104;
	}

	/**
	 * dukpt数据加密
	 *            keyIndex dukpt密钥索引
	 *            encMode 加密方式 3des方式不支持数据解密！默认2
	 *            1：des 2：3des 3：aes
	 *            mode 0为加密；1为解密
	 *            pinBlock 明文数据(pin block)
	 *            dukptInfo 用于存放ksn/data等数据
	 * @return
	 */
	public  int calcDesForDukpt(int keyIndex, int encMode,
			byte[] dataBuf, int mode, byte[] pinBlock, DukptInfo dukptInfo) {
		try {
			Bundle bundle = new Bundle();
			bundle.putInt("int", mode);
			bundle.putByteArray("byteArray", pinBlock);
			// Request keys: mode under "int", pinBlock under "byteArray", dukptInfo under
			// "parcel". encMode goes in the second int slot and dataBuf in the byte-array
			// argument.
			bundle.putParcelable("parcel", dukptInfo);
			bundle = gcSytaDex.getPayInterface().GcSetExtendCtrlI(CtrlCodes.CODE_324,
					keyIndex, null, encMode, null, dataBuf, null, bundle);
			if (bundle!=null) {
                bundle.setClassLoader(DukptInfo.class.getClassLoader());
				int result = bundle.getInt("int");
                DukptInfo resultInfo = bundle.getParcelable("parcel");
				if(dukptInfo!=null && resultInfo!=null){
					dukptInfo.setKsn(resultInfo.getKsn());
					dukptInfo.setData(resultInfo.getData());
				}
                return result;
            }
		} catch (RemoteException e) {
			e.printStackTrace();
			return -101;
		} catch (NullPointerException e) {
			e.printStackTrace();
			return -102;
		}

		return -104;
	}

	/**
	 * get the current DUKPT KSN
	 *            keyIndex gid(dukpt密钥组)
	 *            result 返回1表示未注入，0表示已注入
	 */
	public  PinpadResult getCurrentDukptKsn(int keyIndex) {
		try {
			Bundle bundle = gcSytaDex.getPayInterface().GcSetExtendCtrlI(CtrlCodes.CODE_325,
					keyIndex, null, 0, null, null, null, null);
			if (bundle!=null) {
                bundle.setClassLoader(PinpadResult.class.getClassLoader());
				return bundle.getParcelable("parcel");
            }
		} catch (RemoteException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * 增量ksn
	 *            keyIndex gid(dukpt密钥组)
	 * @return
	 */
	public  int incrementKsn(int keyIndex) {
		try {
			Bundle bundle = gcSytaDex.getPayInterface().GcSetExtendCtrlI(CtrlCodes.CODE_326,
					keyIndex, "", 0, null, null, null, null);
			if (bundle!=null)
				return bundle.getInt("int");
		} catch (RemoteException e) {
			e.printStackTrace();
			return -101;
		} catch (NullPointerException e) {
			e.printStackTrace();
			return -102;
		}

		return -104;
	}

	/**
	 * get the KSN for the next transaction
	 * keyIndex gid(dukpt密钥索引号)
	 * dukptInfo ksn、密文密钥
	 * @return
	 */
	public  int getKsnForNextTime(int keyIndex, DukptInfo dukptInfo) {
		try {
			Bundle bundle = new Bundle();
			// The caller's DukptInfo is sent, then overwritten with the ksn and data the service
			// returns, following the same in-place rule as calcMacForDukpt.
			bundle.putParcelable("parcel", dukptInfo);
			bundle = gcSytaDex.getPayInterface().GcSetExtendCtrlI(CtrlCodes.CODE_327,
					keyIndex, null, 0, null, null, null, bundle);
			if (bundle!=null) {
                bundle.setClassLoader(DukptInfo.class.getClassLoader());
				int result = bundle.getInt("int");
                DukptInfo resultInfo = bundle.getParcelable("parcel");
				if(dukptInfo!=null && resultInfo!=null){
					dukptInfo.setKsn(resultInfo.getKsn());
					dukptInfo.setData(resultInfo.getData());
				}
                return result;
            }
		} catch (RemoteException e) {
			e.printStackTrace();
			return -101;
		} catch (NullPointerException e) {
			e.printStackTrace();
			return -102;
		}

		return -104;
	}

	/**
	 * close the pinpad
	 * @return
	 */
	public int closePinpad() {
		try {
			Bundle bundle = gcSytaDex.getPayInterface().GcSetExtendCtrlI(CtrlCodes.CODE_328,
					0, null, 0, null, null, null, null);
			if (bundle!=null)
				return bundle.getInt("int");
		} catch (RemoteException e) {
			e.printStackTrace();
			return -101;
		} catch (NullPointerException e) {
			e.printStackTrace();
			return -102;
		}

		return -104;
	}

	/**
	 * generate an RSA key pair
	 *
	 * @param keyIndex
	 * 		RSA key index
	 * @return
	 */
	public int generateRsaKeyPair(int keyIndex) {
		try {
			Bundle bundle = gcSytaDex.getPayInterface().GcSetExtendCtrlI(CtrlCodes.CODE_329,
					keyIndex, null, 0, null, null, null, null);
			if (bundle!=null)
				return bundle.getInt("int");
		} catch (RemoteException e) {
			e.printStackTrace();
			return -101;
		} catch (NullPointerException e) {
			e.printStackTrace();
			return -102;
		}

		return -104;
	}

	/**
	 * remove an RSA key
	 *
	 * @param keyIndex
	 * 		RSA key index
	 * @return
	 */
	public int removeRsaKey(int keyIndex) {
		try {
			Bundle bundle = gcSytaDex.getPayInterface().GcSetExtendCtrlI(CtrlCodes.CODE_330,
					keyIndex, null, 0, null, null, null, null);
			if (bundle!=null)
				return bundle.getInt("int");
		} catch (RemoteException e) {
			e.printStackTrace();
			return -101;
		} catch (NullPointerException e) {
			e.printStackTrace();
			return -102;
		}

		return -104;
	}

	/**
	 *  get the RSA public key
	 *
	 * @param keyIndex
	 * 		RSA key index
	 * @return
	 */
	public PinpadResult getRsaPublicKey(int keyIndex) {
		try {
			Bundle bundle = gcSytaDex.getPayInterface().GcSetExtendCtrlI(CtrlCodes.CODE_331,
					keyIndex, null, 0, null, null, null, null);
			if (bundle!=null) {
                bundle.setClassLoader(PinpadResult.class.getClassLoader());
				return bundle.getParcelable("parcel");
            }
		} catch (RemoteException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * set the RSA padding mode
	 *
	 * @param paddingMode
	 * 		padding mode
	 */
	public void setRsaAlgPaddingMode(String paddingMode) {
		try {
			// The reply is discarded. A failed display is only printed, never reported.
			gcSytaDex.getPayInterface().GcSetExtendCtrlI(CtrlCodes.CODE_332, 0, paddingMode, 0,
					null, null, null, null);
		} catch (RemoteException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}

	/**
	 *  encrypt with the RSA public key
	 *
	 * @param keyIndex
	 * 		RSA key index
	 * @param bytedata
	 * 		需要加密的数据
	 * @return
	 */
	public PinpadResult encryptByRsaPublic(int keyIndex, byte[] bytedata) {
		try {
			Bundle bundle = gcSytaDex.getPayInterface().GcSetExtendCtrlI(CtrlCodes.CODE_333,
					keyIndex, null, 0, null, bytedata, null, null);
			if (bundle!=null) {
                bundle.setClassLoader(PinpadResult.class.getClassLoader());
				return bundle.getParcelable("parcel");
            }
		} catch (RemoteException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 *  encrypt with the RSA private key
	 *
	 * @param keyIndex
	 * 		RSA key index
	 * @param bytedata
	 * 		需要解密的数据
	 * @return
	 */
	public PinpadResult encryptByRsaPrivate(int keyIndex, byte[] bytedata) {
		try {
			Bundle bundle = gcSytaDex.getPayInterface().GcSetExtendCtrlI(CtrlCodes.CODE_334,
					keyIndex, null, 0, null, bytedata, null, null);
			if (bundle!=null) {
                bundle.setClassLoader(PinpadResult.class.getClassLoader());
				return bundle.getParcelable("parcel");
            }
		} catch (RemoteException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 *  decrypt with the RSA public key
	 *
	 * @param keyIndex
	 * 		RSA key index
	 * @param encryptdata
	 * 		需要解密的数据
	 * @return
	 */
	public PinpadResult decryptByRsaPublic(int keyIndex, byte[] encryptdata) {
		try {
			Bundle bundle = gcSytaDex.getPayInterface().GcSetExtendCtrlI(CtrlCodes.CODE_335,
					keyIndex, null, 0, null, encryptdata, null, null);
			if (bundle!=null) {
                bundle.setClassLoader(PinpadResult.class.getClassLoader());
				return bundle.getParcelable("parcel");
            }
		} catch (RemoteException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 *  decrypt with the RSA private key
	 *
	 * @param keyIndex
	 * 		RSA key index
	 * @param encryptdata
	 * 		需要加密的数据
	 * @return
	 */
	public PinpadResult decryptByRsaPrivate(int keyIndex, byte[] encryptdata) {
		try {
			Bundle bundle = gcSytaDex.getPayInterface().GcSetExtendCtrlI(CtrlCodes.CODE_336,
					keyIndex, null, 0, null, encryptdata, null, null);
			if (bundle!=null) {
                bundle.setClassLoader(PinpadResult.class.getClassLoader());
				return bundle.getParcelable("parcel");
            }
		} catch (RemoteException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 *  sign with SHA256withRSA
	 *
	 * @param keyIndex
	 *             RSA key index
	 * @param bytedata
	 *            需要计算哈希的数据
	 * @return
	 */
	public PinpadResult signBySha256WithRsa(int keyIndex, byte[] bytedata) {
		try {
			Bundle bundle = gcSytaDex.getPayInterface().GcSetExtendCtrlI(CtrlCodes.CODE_337,
					keyIndex, null, 0, null, bytedata, null, null);
			if (bundle!=null) {
                bundle.setClassLoader(PinpadResult.class.getClassLoader());
				return bundle.getParcelable("parcel");
            }
		} catch (RemoteException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * 验证数据和签名
	 *
	 * @param keyIndex
	 *             1:RSA 2:DSA
	 * @param bytedata
	 *             需要验证的数据
	 * @param signature
	 * 		原始数据
	 * @return
	 */
	public int verifySignature(int keyIndex, byte[] bytedata, byte[] signature) {
		try {
			Bundle bundle= new Bundle();
			// The signature goes under "byteArray", and the data to check goes in the byte-array
			// argument.
			bundle.putByteArray("byteArray", signature);
			bundle = gcSytaDex.getPayInterface().GcSetExtendCtrlI(CtrlCodes.CODE_338,
					keyIndex, null, 0, null, bytedata, null, bundle);
			if (bundle!=null)
				return bundle.getInt("int");
		} catch (RemoteException e) {
			e.printStackTrace();
			return -101;
		} catch (NullPointerException e) {
			e.printStackTrace();
			return -102;
		}

		return -104;
	}

	/**
	 * load an RSA public key
	 *
	 * @param keyIndex
	 *             RSA key index
	 * @param input
	 * 		密钥镜像数据
	 * @return
	 */
	public int loadRsaPublicKey(int keyIndex, byte[] input) {
		try {
			Bundle bundle = gcSytaDex.getPayInterface().GcSetExtendCtrlI(CtrlCodes.CODE_339,
					keyIndex, null, 0, null, input, null, null);
			if (bundle!=null)
				return bundle.getInt("int");
		} catch (RemoteException e) {
			e.printStackTrace();
			return -101;
		} catch (NullPointerException e) {
			e.printStackTrace();
			return -102;
		}

		return -104;
	}

	/**
	 * load an RKL key
	 * @param extraData
	 * 		参数
	 * @return
	 */
	public int loadRklKey(Bundle extraData) {
		try {
			 // extraData is forwarded unchanged as the request Bundle. Only the "int" key of the
			 // reply is read; any other reply contents are dropped.
			 Bundle bundle = gcSytaDex.getPayInterface().GcSetExtendCtrlI(CtrlCodes.CODE_340, 0,
					null, 0, null, null, null,extraData);
			if (bundle!=null)
				return bundle.getInt("int");
		} catch (RemoteException e) {
			e.printStackTrace();
			return -101;
		} catch (NullPointerException e) {
			e.printStackTrace();
			return -102;
		}

		return -104;
	}
}
