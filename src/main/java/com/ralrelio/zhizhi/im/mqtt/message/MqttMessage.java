/*
 * Holds a message payload with QoS, retained and duplicate flags. The defaults are an empty
 * payload, QoS 1, not retained and not duplicate. Every setter first calls checkMutable, which
 * throws IllegalStateException when mutable is false.
 */
package com.ralrelio.zhizhi.im.mqtt.message;

public class MqttMessage {
	private byte[] payload;

	private boolean mutable = true;
	private int qos = 1;
	private boolean retained = false;
	private boolean duplicate = false;

	public MqttMessage() {
		setPayload(new byte[0]);
	}

	/**
	 * Accepts QoS 0 to 2; for example, -1 or 3 throws IllegalArgumentException.
	 */
	public static void validateQos(int qos) {
		if ((qos < 0) || (qos > 2)) {
			throw new IllegalArgumentException();
		}
	}

	public void setRetained(boolean retained) {
		checkMutable();
		this.retained = retained;
	}

	/**
	 * Rejecting null means getPayload and toString always have an array to work with.
	 */
	public void setPayload(byte[] payload) {
		checkMutable();
		if (payload == null) {
			throw new NullPointerException();
		}
		this.payload = payload;
	}

	public byte[] getPayload() {
		return payload;
	}

	public void setQos(int qos) {
		checkMutable();
		validateQos(qos);
		this.qos = qos;
	}

	public boolean isRetained() {
		return retained;
	}

	public int getQos() {
		return qos;
	}

	protected void checkMutable() throws IllegalStateException {
		if (!mutable) {
			throw new IllegalStateException();
		}
	}

	public boolean isDuplicate() {
		return duplicate;
	}

	@Override
	public String toString() {
		// Decodes the payload bytes with the platform default charset.
		return new String(payload);
	}
}
