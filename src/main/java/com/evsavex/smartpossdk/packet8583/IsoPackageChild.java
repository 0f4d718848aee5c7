/*
 * Holds an ordered list of IsoField entries along with a string compress flag. It offers lookup by
 * id, a count of checked entries, a text dump, and a deep copy made through Java serialization.
 * Because the class is itself the list, getFields returns this same object rather than a copy.
 */
package com.evsavex.smartpossdk.packet8583;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * 子域数据列表
 */
public class IsoPackageChild extends LinkedList<IsoField> implements Cloneable {
	private static final long serialVersionUID = 2715585287358366066L;
	public static final String COMPRESS = "compress";
	
	private String compress;//是否压缩子域

	public List<IsoField> getFields(){
		return this;
	}
	
	/**
	 * Walks the list in order and returns the first entry whose id matches, ignoring case, so with
	 * duplicate ids the earlier one wins; returns null when none match.
	 */
	public IsoField getIsoField(String id){
		Iterator<IsoField> iterator  = iterator();
		while(iterator.hasNext()){
			IsoField isoField = iterator.next();
			if(isoField.getId().equalsIgnoreCase(id)){
				return isoField;
			}
		}
		return null;
	}

	/**
	 * True only when compress is exactly the lowercase text "true"; for example, "TRUE" gives
	 * false.
	 */
	public boolean ifCompress() {
		return compress.equals("true");
	}

	/**
	 * Writes this list to a byte array and reads it back, giving a copy that shares no objects
	 * with the original; every stored IsoField and its contents must be serializable for this to
	 * succeed.
	 */
	public IsoPackageChild deepClone() throws IOException, ClassNotFoundException {
		ByteArrayOutputStream bos = null;
		ObjectOutputStream oos = null;
		ByteArrayInputStream bis = null;
		ObjectInputStream ois = null;
		try {
			// 序列化
			bos = new ByteArrayOutputStream();
			oos = new ObjectOutputStream(bos);
			oos.writeObject(this);
			// 反序列化
			bis = new ByteArrayInputStream(bos.toByteArray());
			ois = new ObjectInputStream(bis);
			return (IsoPackageChild) ois.readObject();
		} finally {
			if(bos != null){
				bos.close();
			}
			if(oos != null){
				oos.close();
			}
			if(bis != null){
				bis.close();
			}
			if(ois != null){
				ois.close();
			}
		}
	}

	@Override
	public String toString() {
		StringBuffer stringBuffer = new StringBuffer("["+ COMPRESS + ":" + compress + "]\n");
		for(IsoField f : this){
			stringBuffer.append("["+f.toString()+"]\n");
		}
		return stringBuffer.toString();
	}

	public String getCompress() {
		return compress;
	}

	public void setCompress(String compress) {
		this.compress = compress;
	}

	/**
	 * Counts only the entries whose isChecked is true; an empty list gives 0.
	 */
	public int getCheckedSize() {
		int count=0;
		Iterator<IsoField> iterator  = iterator();
		while(iterator.hasNext()){
			IsoField isoField = iterator.next();
			if(isoField.isChecked()){
				count++;
			}
		}
		return count;
	}
}
