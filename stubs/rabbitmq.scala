// Stand-in for the maker's RabbitMQ library, which can't be had here, on amqp-client.
package fr.aquasys.rabbitmq.api {
  trait Producer

  package constant {
    object SSERouting {
      val FACEBOOK_EVENT_SUCCEEDED = "facebook.event.succeeded"
      val FACEBOOK_EVENT_FAILED = "facebook.event.failed"
    }
  }
}

package fr.aquasys.rabbitmq.util {
  import com.rabbitmq.client.Channel
  import play.api.libs.json.Json

  class LogUtil {
    def error(message: String): Unit = System.err.println(message)
  }

  /** Publishes on amq.topic, where the server-sent-event service picks it up. */
  class SSEUtil(channel: Channel) {
    def send(event: String, data: String, user: String): Unit =
      channel.basicPublish("amq.topic", event, null, Json.obj("user" -> user, "data" -> data).toString.getBytes("UTF-8"))
  }
}
