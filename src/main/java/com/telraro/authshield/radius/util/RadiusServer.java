/*
 * Runs a tinyradius RADIUS server whose client secrets and user passwords come from the database.
 * The base class asks getSharedSecret about each sender and getUserPassword about the named user.
 * accessRequestReceived lets the base class accept or reject, then records the outcome on a
 * separate BatchThread. main registers the server with RadiusServerStop so that a JVM shutdown
 * hook can stop it.
 */
package com.telraro.authshield.radius.util;

import com.telraro.authshield.api.HardToken;
import com.telraro.authshield.radius.test.BatchThread;
import com.telraro.authshield.radius.test.RadiusDBConnection;
import com.telraro.authshield.radius.test.RadiusServerStop;

import java.net.InetSocketAddress;
import java.util.Calendar;
import java.util.Map;

import org.tinyradius.packet.AccessRequest;
import org.tinyradius.packet.RadiusPacket;
import org.tinyradius.util.RadiusException;

/**
 * RADIUS server: each client's shared secret comes from radius_server_credential, a user's
 * password is the user's current OTP, and every login is recorded through BatchThread.
 */
public class RadiusServer extends org.tinyradius.util.RadiusServer {

	public String getSharedSecret(InetSocketAddress client) {
		// The lookup uses only the sender's IP text, not its port; an unregistered address gives a
		// null map and so a null secret.
		Map<String,String> hm=new RadiusDBConnection().checkIPFromDataBase(client.getAddress().getHostAddress());
		System.out.println("client==="+client+" known==="+(hm!=null));
		return hm==null ? null : hm.get("Secret1");
	}

	public String getUserPassword(String userName) {
		return HardToken.getOtp(userName);
	}

	public RadiusPacket accessRequestReceived(AccessRequest accessRequest, InetSocketAddress client) throws RadiusException {
		Calendar start=Calendar.getInstance();
		RadiusPacket answer=super.accessRequestReceived(accessRequest, client);
		// An accept is recorded as 0; a reject or any other packet type is recorded as 1.
		int status_id=answer.getPacketType()==RadiusPacket.ACCESS_ACCEPT ? 0 : 1;
		System.out.println("answer==="+answer.getPacketTypeName());
		// The record is written on its own thread, so the answer goes back without waiting for the
		// database.
		new BatchThread(accessRequest.getUserName(), start, Calendar.getInstance(), status_id, accessRequest.getUserPassword()).start();
		return answer;
	}

	public static void main(String[] args) {
		final RadiusServer server=new RadiusServer();
		final RadiusServerStop radiusServerStop=new RadiusServerStop();
		radiusServerStop.getInstance(server);
		Runtime.getRuntime().addShutdownHook(new Thread() {
			public void run() {
				radiusServerStop.stopRadiusServer();
			}
		});
		server.start(true, true);
		System.out.println("RADIUS server started on ports "+server.getAuthPort()+" and "+server.getAcctPort());
	}

}
