/*
 * Shared HTTP strings and characters for building and parsing request lines, headers, cookies and
 * status lines by hand. Every field is implicitly public, static and final, and most are
 * compile-time constants that the compiler copies into each caller, so changing a value means
 * recompiling the classes that use it.
 */
package com.mitatia.rgs.common.util;

public interface HttpConstants {

  public static final String kHttpRequest         = "http:";
  public static final String kHttpsRequest        = "https:";

  public static final String kHttpOneOhVersion    = "HTTP/1.0";
  public static final String kHttpOneOneVersion   = "HTTP/1.1";

  /**
   * kLineSepFirstChar and kLineSepLastChar below must stay equal to the two characters of this
   * separator; nothing in the code ties them together.
   */
  public static final String kLineSep             = "\r\n";
  public static final char kLineSepFirstChar      = '\r';
  public static final char kLineSepLastChar       = '\n';

  public static final String kGetMethod           = "GET";
  /**
   * Derived with toLowerCase(), giving "get" here and "post" below, using the default locale; a
   * method call is not a constant expression, so these fields are set when the interface is
   * initialized, are not inlined, and cannot be switch case labels.
   */
  public static final String kGetMethodLowerCase  = kGetMethod.toLowerCase();
  public static final String kPostMethod          = "POST";
  public static final String kPostMethodLowerCase = kPostMethod.toLowerCase();

  public static final char kQuerySepChar          = '?';
  public static final char kKeyValueSepChar       = '=';

  public static final String kHeaderSep                   = ": ";
  public static final String kContentTypeHeader           = "Content-Type";
  public static final String kContentTypeLowerCase        = kContentTypeHeader.toLowerCase();
  public static final String kPlainTextContentType        = "text/plain";
  public static final String kHtmlContentType             = "text/html";
  public static final String kAppXMLContentType           = "application/xml";
  public static final String kAppJSONContentType          = "application/json";
  public static final String kCharCodingUTF8              = "UTF-8";
  public static final String kAppHTMLContentType          = "application/html";
  public static final String kTextXMLContentType          = "text/xml";

  public static final String kContentLengthHeader         = "Content-Length";
  public static final String kContentLengthLowerCase      = kContentLengthHeader.toLowerCase();

  public static final String kConnectionHeader            = "Connection";
  public static final String kPesistentConnection         = "Keep-Alive";
  public static final String kCloseConnection             = "close";

  public static final String kCookieRequestHeader         = "Cookie";
  public static final char kCookieValueSepChar            = '=';
  public static final String kCookieRequestSep            = "; ";

  public static final String kSetCookieHeader             = "Set-Cookie";
  public static final char kCookieInfoSepChar             = ';';

  public static final String kSuccessResult               = "200 OK";
  /**
   * Built only from constants, so it is still a compile-time constant: "HTTP/1.1" + ' ' + "200 OK"
   * + "\r\n" gives "HTTP/1.1 200 OK\r\n"; the char is appended as text because the left operand is
   * already a String.
   */
  public static final String kSuccessHeader               = kHttpOneOneVersion + ' ' + kSuccessResult + kLineSep;

  public static final String kNotFoundResult              = "404 Not Found";
}
