package com.cyrovio.cloudcontacts.mms.transaction.http;

import android.content.Context;

import com.google.android.mms.pdu.GenericPdu;
import com.google.android.mms.pdu.PduHeaders;
import com.google.android.mms.pdu.PduParser;
import com.google.android.mms.pdu.SendConf;

import java.io.IOException;

/**
 * Sends an M-Send.req to the MMSC; the message counts as sent only when the MMSC answers with an
 * M-Send.conf whose response status is OK.
 */
public class MmsSendRequest extends MmsRequest {

	public MmsSendRequest(Context context, int transactionId, MmsApnSettings settings, String messageUri) {
		// -1 stands for no SIM given.
		this(context, transactionId, settings, messageUri, -1);
	}

	public MmsSendRequest(Context context, int transactionId, MmsApnSettings settings, String messageUri, int simId) {
		super(context, transactionId, settings, messageUri, simId);
	}

	@Override
	public byte[] send(byte[] pdu) throws IOException {
		byte[] response = post(pdu);
		GenericPdu conf = new PduParser(response, true).parse();
		// A null result from an unparsable answer also fails this test and is reported as an
		// IOException.
		if (!(conf instanceof SendConf)) {
			throw new IOException("no M-Send.conf from the MMSC");
		}
		int status = ((SendConf) conf).getResponseStatus();
		if (status != PduHeaders.RESPONSE_STATUS_OK) {
			throw new IOException("MMSC refused the message, status " + status);
		}
		// The raw answer bytes are returned, not the parsed M-Send.conf.
		return response;
	}
}
