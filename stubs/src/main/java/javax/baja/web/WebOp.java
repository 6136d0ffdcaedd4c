// Stand-in for the host framework API (javax.baja): one web request and its response, handed to
// a servlet; it is also the context of the call.
package javax.baja.web;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;

import javax.baja.sys.BFacets;
import javax.baja.sys.Context;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class WebOp implements Context
{
  public WebOp(HttpServletRequest request, HttpServletResponse response)
  {
    this.request = request;
    this.response = response;
  }

  public HttpServletRequest getRequest() { return request; }

  public HttpServletResponse getResponse() { return response; }

  public void setContentType(String type) { response.setContentType(type); }

  public void setContentLength(int length) { response.setContentLength(length); }

  public OutputStream getOutputStream() throws IOException { return response.getOutputStream(); }

  public PrintWriter getWriter() throws IOException { return response.getWriter(); }

  public BFacets getFacets() { return BFacets.NULL; }

  private final HttpServletRequest request;
  private final HttpServletResponse response;
}
