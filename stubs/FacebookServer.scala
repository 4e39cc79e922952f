// Stand-in for the Facebook back office at AQUA6BO_URL, which can't be had here.
import java.net.{InetSocketAddress, URI}

import com.sun.net.httpserver.HttpServer
import play.api.libs.json.Json

object FacebookServer {
  def main(args: Array[String]): Unit = {
    val url = new URI(System.getenv("AQUA6BO_URL"))
    val server = HttpServer.create(new InetSocketAddress(url.getHost, url.getPort), 0)
    var posts = 0
    server.createContext("/services/socialnetwork/facebook/", exchange => {
      val page = exchange.getRequestURI.getPath.split("/")(4)
      val message = (Json.parse(exchange.getRequestBody) \ "message").asOpt[String].getOrElse("")
      val answer =
        if (exchange.getRequestHeaders.getFirst("Authorization") != System.getenv("APPLICATION_TOKEN")) Json.obj("error" -> "invalid token")
        else if (message.trim.isEmpty) Json.obj("error" -> "empty message")
        else {
          posts += 1
          println(s"page $page, query ${exchange.getRequestURI.getQuery}: $message")
          Json.obj("id" -> s"${page}_$posts")
        }
      exchange.sendResponseHeaders(200, 0)
      exchange.getResponseBody.write(answer.toString.getBytes("UTF-8"))
      exchange.close()
    })
    server.start()
  }
}
