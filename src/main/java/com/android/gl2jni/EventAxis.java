/*
 * Filters gamepad and joystick motion events before they reach native code, and tracks which way
 * each device's stick points. GetDevIndex maps each device ID to one of ten slots, registering an
 * unseen ID in the first free slot. CheckChange uses that slot to keep the last forwarded value of
 * every axis, so GL2JNILib.axis is called only on changes. While doing so it updates m_StickMask
 * from the X and Y axes, and AllowKeyDown reads those masks to refuse D-pad key downs for a
 * direction the stick already shows. AddDev, DelDev and ShowDev edit and print the slot table
 * directly.
 */
package com.android.gl2jni;

import android.view.MotionEvent;

import com.sdk.utils.log.Logger;
import com.sdk.utils.log.LoggerFactory;

public class EventAxis {
	private static final Logger LOGGER = LoggerFactory.getLogger(EventAxis.class);
	// axis
	public static final int STICK_NUM_MAX = 10;
	public static final int AMOTION_EVENT_AXIS_X = 0;
	public static final int AMOTION_EVENT_AXIS_Y = 1;
	public static final int AMOTION_EVENT_AXIS_PRESSURE = 2;
	public static final int AMOTION_EVENT_AXIS_SIZE = 3;
	public static final int AMOTION_EVENT_AXIS_TOUCH_MAJOR = 4;
	public static final int AMOTION_EVENT_AXIS_TOUCH_MINOR = 5;
	public static final int AMOTION_EVENT_AXIS_TOOL_MAJOR = 6;
	public static final int AMOTION_EVENT_AXIS_TOOL_MINOR = 7;
	public static final int AMOTION_EVENT_AXIS_ORIENTATION = 8;
	public static final int AMOTION_EVENT_AXIS_VSCROLL = 9;
	public static final int AMOTION_EVENT_AXIS_HSCROLL = 10;
	public static final int AMOTION_EVENT_AXIS_Z = 11;
	public static final int AMOTION_EVENT_AXIS_RX = 12;
	public static final int AMOTION_EVENT_AXIS_RY = 13;
	public static final int AMOTION_EVENT_AXIS_RZ = 14;
	public static final int AMOTION_EVENT_AXIS_HAT_X = 15;
	public static final int AMOTION_EVENT_AXIS_HAT_Y = 16;
	public static final int AMOTION_EVENT_AXIS_LTRIGGER = 17;
	public static final int AMOTION_EVENT_AXIS_RTRIGGER = 18;
	public static final int AMOTION_EVENT_AXIS_THROTTLE = 19;
	public static final int AMOTION_EVENT_AXIS_RUDDER = 20;
	public static final int AMOTION_EVENT_AXIS_WHEEL = 21;
	public static final int AMOTION_EVENT_AXIS_GAS = 22;
	public static final int AMOTION_EVENT_AXIS_BRAKE = 23;
	public static final int AMOTION_EVENT_AXIS_DISTANCE = 24;
	public static final int AMOTION_EVENT_AXIS_TILT = 25;
	public static final int AMOTION_EVENT_AXIS_GENERIC_1 = 32;
	public static final int AMOTION_EVENT_AXIS_GENERIC_2 = 33;
	public static final int AMOTION_EVENT_AXIS_GENERIC_3 = 34;
	public static final int AMOTION_EVENT_AXIS_GENERIC_4 = 35;
	public static final int AMOTION_EVENT_AXIS_GENERIC_5 = 36;
	public static final int AMOTION_EVENT_AXIS_GENERIC_6 = 37;
	public static final int AMOTION_EVENT_AXIS_GENERIC_7 = 38;
	public static final int AMOTION_EVENT_AXIS_GENERIC_8 = 39;
	public static final int AMOTION_EVENT_AXIS_GENERIC_9 = 40;
	public static final int AMOTION_EVENT_AXIS_GENERIC_10 = 41;
	public static final int AMOTION_EVENT_AXIS_GENERIC_11 = 42;
	public static final int AMOTION_EVENT_AXIS_GENERIC_12 = 43;
	public static final int AMOTION_EVENT_AXIS_GENERIC_13 = 44;
	public static final int AMOTION_EVENT_AXIS_GENERIC_14 = 45;
	public static final int AMOTION_EVENT_AXIS_GENERIC_15 = 46;
	public static final int AMOTION_EVENT_AXIS_GENERIC_16 = 47;
	public static final int AMOTION_EVENT_AXIS_MIN = 0;
	/**
	 * One past the highest axis index above; it sizes every per-axis array and the loop in
	 * CheckChange.
	 */
	public static final int AMOTION_EVENT_AXIS_MAX = 48;
	
	/**
	 * Fallback row for events from devices without a slot, and also overwritten with every
	 * forwarded value from any device.
	 */
	public float [] s_fAxisListOld  = null;
	// last forwarded values, one row per device slot of m_arrayDevID
	private float [][] m_fAxisListOldDev = new float[STICK_NUM_MAX][AMOTION_EVENT_AXIS_MAX];
	// virtual stick check
	public int [] m_arrayDevID = new int[STICK_NUM_MAX];
	/**
	 * Direction bitmasks indexed by D-pad key code minus 19: 0 up (Y negative), 1 down (Y
	 * positive), 2 left (X negative), 3 right (X positive); bit n belongs to slot n.
	 */
	public int [] m_StickMask = new int[4];

	public EventAxis() {
		s_fAxisListOld = new float[AMOTION_EVENT_AXIS_MAX];
		for(int i = 0; i < AMOTION_EVENT_AXIS_MAX; i++) {
			s_fAxisListOld[i] = 0.0f;
		}
	}

	public void CheckChange(MotionEvent e) {
		// Only ACTION_MOVE is examined; masking drops the pointer index bits from the action.
		if( (e.getAction()& MotionEvent.ACTION_MASK) ==  MotionEvent.ACTION_MOVE) {
			int nSlot = GetDevIndex(e.getDeviceId());
			// When the slot table is full the shared row is used, so all such devices compare
			// against each other's last values.
			float [] fOld = (nSlot >= 0) ? m_fAxisListOldDev[nSlot] : s_fAxisListOld;
			for(int i = 0; i < AMOTION_EVENT_AXIS_MAX; i++) {
				float val = e.getAxisValue(i, 0);
				if(i == AMOTION_EVENT_AXIS_X || i == AMOTION_EVENT_AXIS_Y) {
					// X and Y above 1.0 are treated as 0, both for the mask update and for the
					// value forwarded.
					if(val > 1.0f) {
						val = 0.0f;
					}
					CheckStickPadMsg(e.getDeviceId(), i, val);
				}
				// The negated comparison makes a NaN value count as a change; e.g. going from 0.5
				// to 0.5001 is dropped, while 0.5 to 0.501 is sent.
				if( !(Math.abs(val - fOld[i]) < 0.0002f)) {
					GL2JNILib.axis(e.getDeviceId(), i, val);
					fOld[i] = val;
					s_fAxisListOld[i] = val;
				}
			}
		}
	}

	/**********************************************************************************************
	 ********************************** virtual stick check *********************************************
	 **********************************************************************************************/
	private void CheckStickPadMsg(int nDevID, int nMsgIndex, float fMsgVal ) {
		if( nMsgIndex != AMOTION_EVENT_AXIS_X && nMsgIndex != AMOTION_EVENT_AXIS_Y ) {
			return;
		}
		int nID = GetDevIndex(nDevID);
		if(nID < 0)	return;

		// Dead zone: e.g. X = 0.03 clears both X bits, while X = 0.05 sets the right bit and
		// clears the left one.
		float fDead = 0.04f;
		// Slot indices stay below STICK_NUM_MAX, so the shifted bit fits in an int.
		int nbit = 1<<nID;

		if(nMsgIndex == AMOTION_EVENT_AXIS_X) {

			if(fMsgVal > fDead) {

				m_StickMask[3] |= nbit;
			} else {
				m_StickMask[3] &= (~nbit);
			}

			if(fMsgVal < -fDead) {

				m_StickMask[2] |= nbit;
			} else {
				m_StickMask[2] &= (~nbit);
			}

		} else if(nMsgIndex == AMOTION_EVENT_AXIS_Y) {
			if(fMsgVal > fDead) {

				m_StickMask[1] |= nbit;
			} else {
				m_StickMask[1] &= (~nbit);
			}

			if(fMsgVal < -fDead) {

				m_StickMask[0] |= nbit;
			} else {
				m_StickMask[0] &= (~nbit);
			}

		}

	}

	/**
	 * Returns the slot of a device ID, assigning the first zero entry when the ID is new, so every
	 * lookup also registers the device; -1 comes back only when the ID is absent and all ten slots
	 * are taken.
	 */
	public int GetDevIndex(int ndevID) {
		int spot = -1;
		for(int i = 0; i < STICK_NUM_MAX; i++) {
			if(m_arrayDevID[i] == ndevID) {
				return i;
			}
			if(spot < 0 && m_arrayDevID[i] == 0 ) {
				spot = i;
			} 
		} 
		if(spot >= 0) {
			m_arrayDevID[spot] = ndevID;
		} else {
			spot = -1;
		}
		return spot;
	}

	public boolean AllowKeyDown(int nDevID, int nKeyCode) {
		boolean bAllow = true;
		// Key codes 19 to 22 are Android's D-pad up, down, left and right; all other keys are
		// allowed.
		if(nKeyCode < 19 || nKeyCode > 22)	{
			return bAllow;
		}

		int nID = GetDevIndex(nDevID);

		if(nID >= 0) {
			int nbit = 1<<nID;
			// E.g. key 22 reads m_StickMask[3], the right bit set when X is above the dead zone.
			if( (m_StickMask[nKeyCode - 19] & nbit) != 0) {
				bAllow = false;
			}

		}

		return bAllow;
	}

	public void AddDev(int nDevID) {
		int spot = -1;
		int i = 0;
		// The loop breaks when the ID is already present, leaving i below STICK_NUM_MAX so nothing
		// is written; a new ID takes the first zero slot, or is dropped if none is free.
		for(i = 0; i < STICK_NUM_MAX; i++) {
			if(m_arrayDevID[i] == nDevID) {
				break;
			}
			if(spot == -1 && m_arrayDevID[i] == 0 ) {
				spot = i;
			}
		}
		if(i >= STICK_NUM_MAX && spot != -1)	{

			m_arrayDevID[spot] = nDevID;
		}
	}

	public void DelDev(int nDevID) {

		// Zeroes every slot holding the ID, which frees it for GetDevIndex and AddDev.
		for(int i = 0; i < STICK_NUM_MAX; i++) {
			if(m_arrayDevID[i] == nDevID) {
				m_arrayDevID[i] = 0;
			}
		}

	}

	public void ShowDev() {

		String str = "EventAxis::ShowDev(): ";
		for(int i = 0; i < STICK_NUM_MAX; i++) {

			if(m_arrayDevID[i] != 0) {
				// IDs are appended without a separator.
				str = str + m_arrayDevID[i];
			}
		}
		GL2JNILib.javatrace( 5,  str);
	}
}
