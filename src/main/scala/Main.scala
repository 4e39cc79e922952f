/*
 * Serves five RabbitMQ queues as request-reply endpoints over one database connection, one channel
 * and one HTTP client, which both controllers share. Each queue name maps to a controller method
 * that takes the parsed JSON body and returns the reply text. For each delivery, the body is
 * parsed, passed to that method, and the result is published back to the caller's reply-to queue.
 * The caller's correlation id is copied onto the reply.
 */
import java.sql.DriverManager

import akka.actor.ActorSystem
import akka.stream.Materializer
import com.rabbitmq.client.{AMQP, ConnectionFactory, Delivery}
import controllers.{CmsSchedulerController, CmsSocialNetworkController}
import fr.aquasys.daeau.cms.jdbc.{JdbcCmsDao, JdbcCmsSchedulerDao}
import fr.aquasys.rabbitmq.util.{LogUtil, SSEUtil}
import play.api.libs.json.{JsNull, JsValue, Json}
import play.api.libs.ws.ahc.AhcWSClient

import scala.util.Try

object Main {
  def main(args: Array[String]): Unit = {
    val database = DriverManager.getConnection(System.getenv("DATABASE_URL"))
    val factory = new ConnectionFactory
    factory.setUri(System.getenv("RABBITMQ_URI"))
    val channel = factory.newConnection().createChannel()
    val logUtil = new LogUtil
    val ws = AhcWSClient()(Materializer(ActorSystem()))
    val schedulers = new CmsSchedulerController(new JdbcCmsSchedulerDao(database), logUtil)
    val socialNetwork = new CmsSocialNetworkController(new JdbcCmsDao(database), logUtil, new SSEUtil(channel), ws)
    Map[String, JsValue => String](
      "getCmsScheduler" -> schedulers.getCmsScheduler,
      "getCmsSchedulerById" -> schedulers.getCmsSchedulerById,
      "getLastCmsScheduler" -> schedulers.getLastCmsScheduler,
      "postFacebook" -> socialNetwork.postFacebook,
      "publishFacebook" -> socialNetwork.publishFacebook
    ).foreach { case (queue, job) =>
      // The queue is declared non-durable, non-exclusive and not auto-deleted before consuming, so
      // callers can send to it by name through the default exchange.
      channel.queueDeclare(queue, false, false, false, null)
      channel.basicConsume(queue, true, (_: String, delivery: Delivery) => {
        // A body that is not JSON reaches the method as null, which its error reply answers.
        val reply = job(Try(Json.parse(delivery.getBody)).getOrElse(JsNull))
        // Copying the correlation id lets an RPC client match this reply to its pending request.
        val properties = new AMQP.BasicProperties.Builder().correlationId(delivery.getProperties.getCorrelationId).build()
        // The empty exchange name is the default exchange, which routes by queue name, so the
        // reply goes straight to the caller's reply-to queue.
        channel.basicPublish("", delivery.getProperties.getReplyTo, properties, reply.getBytes("UTF-8"))
      }, (_: String) => ())
    }
  }
}
