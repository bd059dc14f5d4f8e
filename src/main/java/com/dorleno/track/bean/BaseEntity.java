/*
 * Gives entity subclasses a deep copy and a conversion to a string map. copy writes the object
 * into an in-memory byte buffer with Java serialization and reads it back as a new object graph,
 * so every non-transient field it reaches must itself be serializable. obj2Map hands the object to
 * ObjectToMapUtil and rethrows any failure as a RuntimeException.
 */
package com.dorleno.track.bean;

import com.dorleno.track.utils.ObjectToMapUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Map;

public class BaseEntity<T> implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * java深拷贝，避免指向相同内存
	 */
	@SuppressWarnings("unchecked")
	public T copy() {
		ByteArrayOutputStream bout = null;
		ObjectOutputStream oos = null;
		T copiedObj = null;
		try {
			// 深拷贝
			bout = new ByteArrayOutputStream();
			oos = new ObjectOutputStream(bout);

			oos.writeObject(this); // Serializable
			ByteArrayInputStream bis = new ByteArrayInputStream(
					bout.toByteArray());
			ObjectInputStream ois = new ObjectInputStream(bis);
			copiedObj = (T) ois.readObject();
		} catch (IOException e) {
			e.printStackTrace();

		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} finally {
			if (bout != null) {
				try {
					bout.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (oos != null) {
				try {
					oos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// Stays null when writing or reading fails; the error is only printed, so callers must
		// handle a null copy.
		return copiedObj;
	}

	// 将对象转换成map
	public Map<String, String> obj2Map() {
		try {
			return ObjectToMapUtil.setConditionMap(this);
		} catch (Exception e) {
			throw new RuntimeException("obj  to  Map failed");
		}
	}
}
