/*
 * Stops a RadiusServer either at once, by passing it to the constructor, or later, by storing it
 * with getInstance and then calling stopRadiusServer. serverObj is static, so every instance
 * shares the server registered last.
 */
package com.telraro.authshield.radius.test;

import com.telraro.authshield.radius.util.RadiusServer;

public class RadiusServerStop {

	RadiusServer server;
	static RadiusServer serverObj;

	
	public RadiusServerStop(){
		
	}
	public RadiusServerStop(RadiusServer server) {
		this.server = server;
		System.out.println("Sever Object...."+this.server);
		server.stop();
		System.out.println("Stop server");
	}

	/**
	 * Must run before stopRadiusServer or main, because both stop whatever serverObj holds.
	 */
	public void getInstance(RadiusServer server) {
		System.out.println("inside getInstance method....");
		serverObj = server;
		System.out.println("in getInstance===" + serverObj);
	}

	public void stopRadiusServer() {
		System.out.println("in stopRadiusServer" + serverObj);

		serverObj.stop();

	}
	public static void main(String[] args) {
		
		System.out.println(serverObj);
		serverObj.stop();
		System.out.println("server stopped....");
	}

}
