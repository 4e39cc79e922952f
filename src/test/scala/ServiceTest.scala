/*
 * Runs end-to-end tests against the running services. The schema is loaded and the tables are
 * seeded, then the stub back office and Main are started in-process. Each queue is then called
 * through an RPC client and its JSON reply is compared with the expected value. Because the
 * connection is lazy and shared, the setup runs once per JVM, and the tests see one shared set of
 * rows.
 */
import java.sql.DriverManager

import com.rabbitmq.client.{ConnectionFactory, RpcClient, RpcClientParams}
import org.junit.Assert._
import org.junit.Test
import play.api.libs.json.{JsValue, Json}
import utils.{CommonReadUtil, FacebookUtils}

/** The back office and Main, on stubs/env.sh's settings and the test's own rows. */
object Service {
  /**
   * Being lazy, this setup runs on the first call from any test and not again afterwards.
   */
  lazy val connection = {
    val statement = DriverManager.getConnection(System.getenv("DATABASE_URL")).createStatement()
    statement.execute(scala.io.Source.fromResource("cms.sql").mkString)
    // RESTART IDENTITY makes the inserted rows get ids 1 to 4 in order, which the expected values
    // rely on: for example, id 3 is cmsId 2 with date 500.
    statement.execute("TRUNCATE cms, cms_scheduler RESTART IDENTITY; INSERT INTO cms (title, footer) VALUES ('Flood', 'Prefecture'), ('Drought', NULL); " +
      "INSERT INTO cms_scheduler (cmsId, date) VALUES (1, 300), (1, 900), (2, 500), (1, 600)")
    FacebookServer.main(Array())
    Main.main(Array())
    new ConnectionFactory { setUri(System.getenv("RABBITMQ_URI")) }.newConnection()
  }

  /**
   * The call blocks for up to 60000 ms waiting for the reply and then parses it as JSON.
   */
  def call(queue: String, message: String): JsValue = Json.parse(
    new RpcClient(new RpcClientParams().channel(connection.createChannel()).exchange("").routingKey(queue).timeout(60000)).stringCall(message))
}

class ServiceTest {
  import Service.call

  private def scheduler(id: Int, cmsId: Int, date: Int) = Json.obj("id" -> id, "cmsId" -> cmsId, "date" -> date)
  private val badRequest = Json.obj("error" -> 400)

  @Test def getCmsScheduler(): Unit =
    assertEquals(Json.arr(scheduler(1, 1, 300), scheduler(2, 1, 900), scheduler(3, 2, 500), scheduler(4, 1, 600)), call("getCmsScheduler", "0"))

  @Test def getCmsSchedulerById(): Unit = {
    assertEquals(scheduler(3, 2, 500), call("getCmsSchedulerById", "3"))
    // The body is a JSON string, not a number, so the reply is the 400 error.
    assertEquals(badRequest, call("getCmsSchedulerById", "\"3\""))
  }

  @Test def getLastCmsScheduler(): Unit = {
    // cmsId 1 has the dates 300, 900 and 600, so the latest is 900, which is the row with id 2.
    assertEquals(scheduler(2, 1, 900), call("getLastCmsScheduler", "1"))
    assertEquals(badRequest, call("getLastCmsScheduler", "{\"id\": 1}"))
  }

  @Test def postFacebook(): Unit = {
    // The stub server builds the id from the page path segment and its post counter, so only the
    // prefix is fixed.
    assertTrue((call("postFacebook", "[1, \"post\"]") \ "id").as[String].startsWith("cms-page_"))
    // No cms row has id 7.
    assertEquals(Json.obj("error" -> 404), call("postFacebook", "[7, \"post\"]"))
    assertEquals(badRequest, call("postFacebook", "1"))
  }

  @Test def publishFacebookTellsTheUser(): Unit = {
    val channel = Service.connection.createChannel()
    // A server-named queue bound to facebook.event.# catches both the succeeded and the failed
    // events.
    val events = channel.queueDeclare().getQueue
    channel.queueBind(events, "amq.topic", "facebook.event.#")
    // basicGet returns null when the queue is empty, which becomes None here.
    def event() = Option(channel.basicGet(events, true)).map(got => got.getEnvelope.getRoutingKey + " " + new String(got.getBody))

    assertTrue((call("publishFacebook", """{"content": "Hi", "locationId": "45", "user": "ann"}""") \ "id").isDefined)
    assertEquals(Some("""facebook.event.succeeded {"user":"ann","data":""}"""), event())
    assertEquals(Json.obj("error" -> "empty message"), call("publishFacebook", """{"content": "", "user": "bob"}"""))
    assertEquals(Some("""facebook.event.failed {"user":"bob","data":""}"""), event())
    // With no user in the request, the later check finds no event for this call.
    assertTrue((call("publishFacebook", "{\"content\": \"Hi\"}") \ "id").isDefined)
    // Content is missing, so the request fails the Reads and the reply is the 400 error.
    assertEquals(badRequest, call("publishFacebook", "{\"user\": \"ann\"}"))
    assertEquals(None, event())
  }

  @Test def commonReadUtilReadsAReply(): Unit = {
    assertEquals(Some(400), badRequest.validate(CommonReadUtil.errorReads).asOpt)
    // The error value here is a string rather than a number, and the test expects errorReads to
    // reject it.
    assertTrue(Json.obj("error" -> "empty message").validate(CommonReadUtil.errorReads).isError)
  }

  @Test def getParams(): Unit = {
    assertEquals("", FacebookUtils.getParams(Map()))
    // The pairs are joined with & after a leading ?, and an empty map gives the empty string.
    assertEquals("?a=1&b=2", FacebookUtils.getParams(Map("a" -> "1", "b" -> "2")))
  }
}
