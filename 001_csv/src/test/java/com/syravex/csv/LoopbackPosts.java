package com.syravex.csv;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.List;

/** An HTTP server on 127.0.0.1 that keeps each request to /upload... as "METHOD path Content-Type\nbody". */
public final class LoopbackPosts
{
  public static HttpServer start(List<String> got) throws Exception
  {
    HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    server.createContext("/upload", x -> {
      got.add(x.getRequestMethod() + " " + x.getRequestURI().getPath() + " " + x.getRequestHeaders().getFirst("Content-Type") + "\n"
        + new String(x.getRequestBody().readAllBytes()));
      x.sendResponseHeaders(200, -1);
      x.close();
    });
    server.start();
    return server;
  }

  /** An HTTP server on 127.0.0.1 that answers every request with 500. */
  public static HttpServer failing() throws Exception
  {
    HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    server.createContext("/", x -> { x.getRequestBody().readAllBytes(); x.sendResponseHeaders(500, -1); x.close(); });
    server.start();
    return server;
  }
}
