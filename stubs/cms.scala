// Stand-in for the maker's CMS data library, which can't be had here, on PostgreSQL through JDBC.
package fr.aquasys.daeau.cms.domain {
  import play.api.libs.json.{Json, Writes}

  case class Cms(id: Int, title: String, subtitle: Option[String], comment: Option[String], footer: Option[String], footerContent: Option[String])

  case class CmsScheduler(id: Int, cmsId: Int, date: Long)

  object CmsScheduler {
    implicit val writes: Writes[CmsScheduler] = Json.writes[CmsScheduler]
  }
}

package fr.aquasys.daeau.cms.itf {
  import fr.aquasys.daeau.cms.domain.{Cms, CmsScheduler}

  trait CmsDao { def get(id: Int): Option[Cms] }

  trait CmsSchedulerDao {
    def getAll: Seq[CmsScheduler]
    def get(id: Int): Option[CmsScheduler]
    def getLast(cmsId: Int): Option[CmsScheduler]
  }
}

package fr.aquasys.daeau.cms.jdbc {
  import java.sql.{Connection, ResultSet}
  import fr.aquasys.daeau.cms.domain.{Cms, CmsScheduler}
  import fr.aquasys.daeau.cms.itf.{CmsDao, CmsSchedulerDao}

  abstract class JdbcDao[A](connection: Connection, select: String, row: ResultSet => A) {
    protected def query(where: String, params: Int*): Seq[A] = {
      val statement = connection.prepareStatement(s"$select $where")
      try {
        for ((param, index) <- params.zipWithIndex) statement.setInt(index + 1, param)
        val result = statement.executeQuery()
        Iterator.continually(result).takeWhile(_.next()).map(row).toList
      } finally statement.close()
    }
  }

  class JdbcCmsDao(connection: Connection) extends JdbcDao[Cms](connection, "SELECT * FROM cms", r =>
    Cms(r.getInt("id"), r.getString("title"), Option(r.getString("subtitle")), Option(r.getString("comment")),
      Option(r.getString("footer")), Option(r.getString("footerContent")))) with CmsDao {
    def get(id: Int): Option[Cms] = query("WHERE id = ?", id).headOption
  }

  class JdbcCmsSchedulerDao(connection: Connection) extends JdbcDao[CmsScheduler](connection, "SELECT * FROM cms_scheduler", r =>
    CmsScheduler(r.getInt("id"), r.getInt("cmsId"), r.getLong("date"))) with CmsSchedulerDao {
    def getAll: Seq[CmsScheduler] = query("ORDER BY id")
    def get(id: Int): Option[CmsScheduler] = query("WHERE id = ?", id).headOption
    def getLast(cmsId: Int): Option[CmsScheduler] = query("WHERE cmsId = ? ORDER BY date DESC LIMIT 1", cmsId).headOption
  }
}
