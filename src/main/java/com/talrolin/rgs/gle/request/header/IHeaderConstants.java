package com.talrolin.rgs.gle.request.header;

/**
 * Header names and a separator shared by request-handling code. Fields of an interface are
 * implicitly public, static and final, so each entry is a compile-time constant that any class can
 * use without implementing this interface.
 */
public interface IHeaderConstants
{

// The client's IP address (there can be multiple addresses, with
// the last being the address closest to the server).
   public final String X_REMOTE_ADDRESS = "X-Remote-Address";

// The client's host.
   public final String X_REMOTE_HOST = "X-Remote-Host";

// The client's port.
   public final String X_REMOTE_PORT = "X-Remote-Port";

// The client's logged in user name (if available).
   public final String X_REMOTE_USER = "X-Remote-User";

// The hostname under which the server is officially reachable
// (not necessarily the currently accessed hostname).
   public final String X_SERVER_NAME = "X-Server-Name";

// The originally requested server port number.
   public final String X_SERVER_PORT = "X-Server-Port";

// The originally requested server hostname. This is either the IP address
// connected to on the system, or the target hostname.
   public final String X_LOCAL_NAME = "X-Local-Name";

// The originally requested server IP address port number.
   public final String X_LOCAL_PORT = "X-Local-Port";

// The detected protocol of the request, e.g. "http" or "https".
   public final String X_PROTOCOL = "X-Protocol";

// Whether an SSL connection is currently in use ("yes" or "no").
   public final String X_IS_SECURE = "X-Is-Secure";

// Contains the IP address of the client making the request, followed by the
// addresses of any proxies the request passed through.
   public final String X_FORWARDED_FOR_HEADER_NAME = "X-Forwarded-For";

// Separator used to split out the individual IP addresses in the
// X-Forwarded-For header value.
   public final String X_FORWARDED_FOR_HEADER_VALUE_SEPERATOR = ",";

}
