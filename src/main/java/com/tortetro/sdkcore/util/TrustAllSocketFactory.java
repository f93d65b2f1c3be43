/*
 * Supplies TLS sockets to the Apache HTTP client from a private SSLContext. Its trust managers are
 * built from the given key store, so server certificates are validated against that store. Layered
 * sockets are also checked against the inherited hostname verifier before they are returned.
 */
package com.tortetro.sdkcore.util;

import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManagerFactory;

import org.apache.http.conn.ssl.SSLSocketFactory;

public final class TrustAllSocketFactory extends SSLSocketFactory
{
  private SSLContext sslContext = SSLContext.getInstance("TLS");

  public TrustAllSocketFactory(KeyStore paramKeyStore)
    throws NoSuchAlgorithmException, KeyManagementException, KeyStoreException, UnrecoverableKeyException
  {
    super(paramKeyStore);
    // Server certificates are checked against the given key store, or the system's when it is null
    TrustManagerFactory localTrustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
    localTrustManagerFactory.init(paramKeyStore);
    this.sslContext.init(null, localTrustManagerFactory.getTrustManagers(), null);
  }

  public final Socket createSocket()
    throws IOException
  {
    return this.sslContext.getSocketFactory().createSocket();
  }

  public final Socket createSocket(Socket paramSocket, String paramString, int paramInt, boolean paramBoolean)
    throws IOException, UnknownHostException
  {
    SSLSocket localSSLSocket = (SSLSocket)this.sslContext.getSocketFactory().createSocket(paramSocket, paramString, paramInt, paramBoolean);
    // Verification throws when the certificate does not match paramString, so a socket with a
    // mismatched host is never returned.
    getHostnameVerifier().verify(paramString, localSSLSocket);
    return localSSLSocket;
  }
}
