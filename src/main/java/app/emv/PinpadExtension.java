package app.emv;

import android.os.Bundle;
import android.os.IInterface;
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
			// The listener must also implement IInterface. Any other PinpadListener fails this
			// cast with a ClassCastException, which neither catch clause handles.
			bundleParams.putBinder("ibinder", ((IInterface) listener).asBinder());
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
	public int getMode(int mode) {
		try {
			// Despite the method name, this sends mode as the command argument (1 exclusive, 0
			// shared, per the doc above). It returns the service's status rather than reading a
			// mode back.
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
	 * 取消密码输入
	 * @return
	 */
	public  int cancelInput() {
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
	 * 注入密钥
	 *            mode 0:明文	1:密文
	 *            dataStr 十六进制数字字符
	 *            注入明文密钥注入密钥时，前4字节为01代表主密钥，后24字节代表密钥
	 *            注入密文密钥时，前24字节为密文密钥，后16字节为校验值
	 * @return
	 */
	public  int injectKey(int mode, String dataStr) {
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
	 * 加载工作密钥
	 * 
	 * @return
	 */
	public  int loadWorkingKey( int keyType,
			int mkIndex, String dataStr, String kcv) {
		try {
			// Layout shared by commands 309, 311, 312 and 313: dataStr in the first String slot,
			// mkIndex in the second int slot, kcv in the second String slot.
			Bundle bundle = gcSytaDex.getPayInterface().GcSetExtendCtrlI(CtrlCodes.CODE_309,
					keyType, dataStr, mkIndex, kcv, null, null, null);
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
	 * 删除指定索引密钥号的工作密钥
	 *            提示：keyType可按位进行设置，如 keyType = IcccApi.KEY_TYPE_DES_PIN |
	 *            IccAccess.KEY_TYPE_DES_MAC
	 *            表示同时更新Key的两种使用类型
	 * @return
	 */
	public  int deleteKey(int keyType, int mkIndex, String kcv) {
		try {
			// Unlike the load methods, kcv goes in the first String slot here. Per the doc above,
			// keyType may combine several key types as a bit mask.
			Bundle bundle = gcSytaDex.getPayInterface().GcSetExtendCtrlI(CtrlCodes.CODE_310,
					keyType, kcv, mkIndex, null, null, null, null);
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
	 * 加载密钥并使用KCV校验密钥的正确性
	 *            dataStr 密钥密码加密时使用该密钥，密钥格式为(Data = Key + KCV)
	 * @return
	 */
	public  int loadKeyWithKcv(int keyType,
							   int mkIndex, String dataStr, String kcv) {
		try {
			Bundle bundle = gcSytaDex.getPayInterface().GcSetExtendCtrlI(CtrlCodes.CODE_311,
					keyType, dataStr, mkIndex, kcv, null, null, null);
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
	public  int loadPinKey(int keyType, int mkIndex,
			String dataStr, String kcv) {
		try {
			Bundle bundle = gcSytaDex.getPayInterface().GcSetExtendCtrlI(CtrlCodes.CODE_312,
					keyType, dataStr, mkIndex, kcv, null, null, null);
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
	 * 加载MAC密钥
	 * 
	 * @return
	 */
	public  int loadMacKey(int keyType, int mkIndex,
			String dataStr, String kcv) {
		try {
			Bundle bundle = gcSytaDex.getPayInterface().GcSetExtendCtrlI(CtrlCodes.CODE_313,
					keyType, dataStr, mkIndex, kcv, null, null, null);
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
	 * 删除指定索引密钥号的密钥
	 *            Kcv
	 * @return
	 */
	public  int removeKey(int keyType, int keyIndex, String kcv) {
		try {
			// Same slot layout as deleteKey, but with command 314.
			Bundle bundle = gcSytaDex.getPayInterface().GcSetExtendCtrlI(CtrlCodes.CODE_314,
					keyType, kcv, keyIndex, null, null, null, null);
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
	 * 工作密钥传递
	 *            srcKeyIndex 源密钥索引
	 *            keyType 密钥类型
	 *            destKeyIndex 目标密钥索引
	 *            IccApi.DeviceManage.pinpadresult[result|kcv|data]
	 * @return
	 */
	public  PinpadResult transferKey(int srcKeyType, int keyType, int destKeyIndex ) {
		try {
			Bundle bundle = new Bundle();
			// destKeyIndex reaches the service only through the request's "int" key. keyType goes
			// in the second int slot.
			bundle.putInt("int", destKeyIndex);
			bundle = gcSytaDex.getPayInterface().GcSetExtendCtrlI(CtrlCodes.CODE_315,
					srcKeyType, null, keyType, null, null, null, bundle);
			if (bundle!=null) {
                // Set the class loader before getParcelable. Without it the Bundle cannot resolve
                // PinpadResult when unparcelling, and reading "parcel" fails.
                bundle.setClassLoader(PinpadResult.class.getClassLoader());
				PinpadResult pinpadResult = bundle.getParcelable("parcel");
                return pinpadResult;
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
	 * 读取密钥信息
	 *           IccApi.DeviceManage.pinpadresult[result|kcv|data]
	 * @return
	 */
	public  PinpadResult readKeyInfo(int keyType) {
		try {
            Bundle bundle = gcSytaDex.getPayInterface().GcSetExtendCtrlI(CtrlCodes.CODE_316,
                    keyType, null, 0, null, null, null, null);
            if (bundle!=null) {
                bundle.setClassLoader(PinpadResult.class.getClassLoader());
                PinpadResult pinpadResult = bundle.getParcelable("parcel");
            return pinpadResult;
            }
		} catch (RemoteException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}

		return null;
	}

    /**
     * 导入加密密钥
     * @return
     */
    public  PinpadResult importEncryptedKey(int keyType, int mkIndex, int kcvMode, String dataStr, String kcv) {
        try {
			Bundle bundle = new Bundle();
			// kcvMode travels under "int". keyType, dataStr, mkIndex and kcv use the same slots as
			// the load methods.
			bundle.putInt("int", kcvMode);
            bundle = gcSytaDex.getPayInterface().GcSetExtendCtrlI(CtrlCodes.CODE_317,
                    keyType, dataStr, mkIndex, kcv, null, null, bundle);
            if (bundle!=null) {
                bundle.setClassLoader(PinpadResult.class.getClassLoader());
                PinpadResult pinpadResult = bundle.getParcelable("parcel");
				return pinpadResult;
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 导出密钥
     * @return
     */
    public  PinpadResult exportKey(int keyType, int mkIndex, int kcvMode, String dataStr, String kcv) {
        try {
			Bundle bundle = new Bundle();
			bundle.putInt("int", kcvMode);
            bundle = gcSytaDex.getPayInterface().GcSetExtendCtrlI(CtrlCodes.CODE_318,
                    keyType, dataStr, mkIndex, kcv, null, null, bundle);
            if (bundle!=null) {
                bundle.setClassLoader(PinpadResult.class.getClassLoader());
                PinpadResult pinpadResult = bundle.getParcelable("parcel");
                return pinpadResult;
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        return null;
    }

	/**
	 * 数据加密
	 *            mode 0:加密数据，1:计算校验值
	 *            IccApi.DeviceManage.pinpadresult[result|kcv|data]
	 * @return
	 */
	public  PinpadResult encryptData(int keyType, int mkIndex, String dataStr, int mode) {
		try {
			Bundle bundle = new Bundle();
			// mode 0 encrypts; mode 1 computes a check value. It is sent under "int" in the
			// request.
			bundle.putInt("int", mode);
			bundle = gcSytaDex.getPayInterface().GcSetExtendCtrlI(CtrlCodes.CODE_319,
					keyType, dataStr, mkIndex, null, null, null, bundle);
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
	 * 数据解密
	 * 
	 * @return
	 */
	public  PinpadResult decryptData(int keyType, int mkIndex, String dataStr) {
		try {
			Bundle bundle = gcSytaDex.getPayInterface().GcSetExtendCtrlI(CtrlCodes.CODE_320,
					keyType, dataStr, mkIndex, null, null, null, null);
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
	public  int loadTikWithKsn(int keyIndex, byte[] tik,
			byte[] ksn, byte[] kcv) {
		try {
			Bundle bundle = new Bundle();
			// ksn goes under "byteArray" and kcv under "byteArray2", while tik uses the byte-array
			// argument. injectTik uses the same layout with command 322.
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
	 *            tik tik明文密钥+kcv
	 *            ksn ksn+重叠值+kcv
	 * @return
	 */
	public  int injectTik(int keyIndex, byte[] tik, byte[] ksn,
			byte[] kcv) {
		try {
			Bundle bundle = new Bundle();
			bundle.putByteArray("byteArray", ksn);
			bundle.putByteArray("byteArray2", kcv);
			bundle = gcSytaDex.getPayInterface().GcSetExtendCtrlI(CtrlCodes.CODE_322,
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
	 * 获取dukpt信息
	 *            keyIndex dukpt密钥索引
	 *            mode mode为0：获取pid0的密钥信息(332个字节)，其余值仅获取掩码后的ksn(340个字节)
	 *            calDate 计算以上所述校验值的数据
	 *            dukptInfo 用于存放相关键值的bcd数据dukptInfo [ksn|data]
	 */
	public  int getDukptInfo(int keyIndex, int mode,
			byte[] calDate, DukptInfo dukptInfo) {
		try {
			Bundle bundle = new Bundle();
			// The caller's DukptInfo is sent as input. The service returns its own copy under
			// "parcel".
			bundle.putParcelable("parcel", dukptInfo);
			bundle = gcSytaDex.getPayInterface().GcSetExtendCtrlI(CtrlCodes.CODE_323,
					keyIndex, null, mode, null, calDate, null, bundle);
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
	public  int encryptDukptData(int keyIndex, int encMode,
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
	 * 获取dukpt状态
	 *            keyIndex gid(dukpt密钥组)
	 *            result 返回1表示未注入，0表示已注入
	 */
	public  PinpadResult getDukptStatus(int keyIndex) {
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
	 * 导入DUKPT密钥
	 * keyIndex gid(dukpt密钥索引号)
	 * dukptInfo ksn、密文密钥
	 * @return
	 */
	public  int loadDukptInfo(int keyIndex, DukptInfo dukptInfo) {
		try {
			Bundle bundle = new Bundle();
			// The caller's DukptInfo is sent, then overwritten with the ksn and data the service
			// returns, following the same in-place rule as getDukptInfo.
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
	 * 获取密码键盘状态
	 * @return
	 */
	public int getDeviceStatus() {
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
	 * 显示*号
	 *
	 * @param mode
	 * 		mode=0 显示*号
	 *      mode=1 显示short
	 * @return
	 */
	public int setEchoMode(int mode) {
		try {
			Bundle bundle = gcSytaDex.getPayInterface().GcSetExtendCtrlI(CtrlCodes.CODE_329,
					mode, null, 0, null, null, null, null);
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
	 * 获取已输入PIN长度
	 *
	 * @param type
	 * 		参数固定为0
	 * @return
	 */
	public int getPinLength(int type) {
		try {
			Bundle bundle = gcSytaDex.getPayInterface().GcSetExtendCtrlI(CtrlCodes.CODE_330,
					type, null, 0, null, null, null, null);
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
	 *  获取密码键盘信息
	 *
	 * @param type
	 * 		参数固定为0
	 * @return
	 */
	public PinpadResult getPinpadInfo(int type) {
		try {
			Bundle bundle = gcSytaDex.getPayInterface().GcSetExtendCtrlI(CtrlCodes.CODE_331,
					type, null, 0, null, null, null, null);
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
	 * 控制键盘子窗口显示消息内容
	 *
	 * @param message
	 * 		提示信息
	 */
	public void showMessage(String message) {
		try {
			// The reply is discarded. A failed display is only printed, never reported.
			gcSytaDex.getPayInterface().GcSetExtendCtrlI(CtrlCodes.CODE_332, 0, message, 0,
					null, null, null, null);
		} catch (RemoteException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}

	/**
	 *  明文数据加密
	 *
	 * @param type
	 * 		1:DES 2:3DES 3:AES
	 * @param bytedata
	 * 		需要加密的数据
	 * @return
	 */
	public PinpadResult encryptPlain(int type, byte[] bytedata) {
		try {
			Bundle bundle = gcSytaDex.getPayInterface().GcSetExtendCtrlI(CtrlCodes.CODE_333,
					type, null, 0, null, bytedata, null, null);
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
	 *  明文数据解密
	 *
	 * @param type
	 * 		1:DES 2:3DES 3:AES
	 * @param bytedata
	 * 		需要解密的数据
	 * @return
	 */
	public PinpadResult decryptPlain(int type, byte[] bytedata) {
		try {
			Bundle bundle = gcSytaDex.getPayInterface().GcSetExtendCtrlI(CtrlCodes.CODE_334,
					type, null, 0, null, bytedata, null, null);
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
	 *  字节数据解密
	 *
	 * @param type
	 * 		1:DES 2:3DES 3:AES
	 * @param encryptdata
	 * 		需要解密的数据
	 * @return
	 */
	public PinpadResult decryptBytes(int type, byte[] encryptdata) {
		try {
			Bundle bundle = gcSytaDex.getPayInterface().GcSetExtendCtrlI(CtrlCodes.CODE_335,
					type, null, 0, null, encryptdata, null, null);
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
	 *  字节数据加密
	 *
	 * @param type
	 * 		1:DES 2:3DES 3:AES
	 * @param encryptdata
	 * 		需要加密的数据
	 * @return
	 */
	public PinpadResult encryptBytes(int type, byte[] encryptdata) {
		try {
			Bundle bundle = gcSytaDex.getPayInterface().GcSetExtendCtrlI(CtrlCodes.CODE_336,
					type, null, 0, null, encryptdata, null, null);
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
	 *  数据哈希计算
	 *
	 * @param type
	 *             0:SHA-1 1:MD5
	 * @param bytedata
	 *            需要计算哈希的数据
	 * @return
	 */
	public PinpadResult calcDataHash(int type, byte[] bytedata) {
		try {
			Bundle bundle = gcSytaDex.getPayInterface().GcSetExtendCtrlI(CtrlCodes.CODE_337,
					type, null, 0, null, bytedata, null, null);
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
	 * @param type
	 *             1:RSA 2:DSA
	 * @param bytedata
	 *             需要验证的数据
	 * @param signature
	 * 		原始数据
	 * @return
	 */
	public int verifySignature(int type, byte[] bytedata, byte[] signature) {
		try {
			Bundle bundle= new Bundle();
			// The signature goes under "byteArray", and the data to check goes in the byte-array
			// argument.
			bundle.putByteArray("byteArray", signature);
			bundle = gcSytaDex.getPayInterface().GcSetExtendCtrlI(CtrlCodes.CODE_338,
					type, null, 0, null, bytedata, null, bundle);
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
	 * 导入密钥镜像数据
	 *
	 * @param type
	 *             区分导入的是TIK密钥还是DUKPT密钥0:dukpt密钥镜像; 1:tik密钥镜像
	 * @param input
	 * 		密钥镜像数据
	 * @return
	 */
	public int importKeyData(int type, byte[] input) {
		try {
			Bundle bundle = gcSytaDex.getPayInterface().GcSetExtendCtrlI(CtrlCodes.CODE_339,
					type, null, 0, null, input, null, null);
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
	 * 发送其它自定义命令字
	 * @param extraData
	 * 		参数
	 * @return
	 */
	public int runCustomCommand(Bundle extraData) {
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
