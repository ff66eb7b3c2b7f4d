/*
 * Each test writes a small server reply into a temporary file, passes its path to one static
 * XMLDataParser method and checks the objects that come back. file() wraps the body in an XML
 * declaration and one root element, and article() builds an article element with the option of
 * leaving fields out, so the tests can model incomplete articles. The assertions pin down how the
 * parsers treat absent tags, empty tags, escaped content, paging cursors and unreadable files.
 * Depending on the parser, a missing file gives an empty list, an object with null fields, or
 * null.
 */
package com.college.reader.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

/** Each public parser on small replies in the server's formats, and the faults it handles. */
public class XMLDataParserTest {
	/**
	 * The rule creates a new folder before each test and deletes it afterwards, so no test can
	 * read another test's files.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * The declaration names UTF-8 and the bytes are written as UTF-8, so the Chinese text in the
	 * bodies is read back unchanged.
	 */
	private String file(String body) throws IOException {
		File f = folder.newFile();
		Files.write(f.toPath(), ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><root>" + body + "</root>")
				.getBytes(StandardCharsets.UTF_8));
		return f.getPath();
	}

	/**
	 * Every field in leaveOut is omitted. An empty a_photos is always appended, so tests add
	 * photos by replacing its opening tag.
	 */
	private static String article(String id, String name, String... leaveOut) {
		StringBuilder sb = new StringBuilder("<article>");
		// a_content holds escaped markup, which the parser must return unescaped. a_thumbnail is
		// written empty, and the parser returns null for it, not an empty string.
		String[][] fields = { { "a_id", id }, { "a_name", name }, { "a_publisher", "校报社" },
				{ "a_date", "2026-12-01" }, { "a_content", "&lt;p&gt;正文&lt;/p&gt;" }, { "a_thumbnail", "" },
				{ "a_url", "" }, { "a_is_comment", "1" }, { "a_comment", "3" } };
		for (String[] f : fields) {
			// When no names are passed, leaveOut is an empty array, so all nine fields are
			// written.
			if (!java.util.Arrays.asList(leaveOut).contains(f[0])) {
				sb.append('<').append(f[0]).append('>').append(f[1]).append("</").append(f[0]).append('>');
			}
		}
		return sb.append("<a_photos></a_photos></article>").toString();
	}

	@Test
	public void featuredIssuesKeepTheirArticlesAndAnIncompleteArticleEndsTheList() throws IOException {
		// The third article lacks a_comment. The second issue has no p_articles and no
		// school_name.
		List<PeriodicalXml> list = XMLDataParser.getRecommendInfo(file(
				"<p><school_id>1</school_id><school_name>东山大学</school_name><p_id>101</p_id><p_name>第102期</p_name>"
						+ "<p_date>2026-12-08 08:00:00</p_date><p_articles>" + article("1001", "甲")
						+ article("1002", "乙") + article("1003", "丙", "a_comment") + article("1004", "丁")
						+ "</p_articles></p>"
						+ "<p><school_id>2</school_id><p_id>103</p_id></p>"));
		assertEquals(2, list.size());
		PeriodicalXml first = list.get(0);
		assertEquals("东山大学", first.getSchoolName());
		assertEquals("2026-12-08 08:00:00", first.getPeriodicalDate());
		// The result is two, not three: article 1003 is incomplete, and the complete 1004 after it
		// is dropped as well, so parsing stops at the first incomplete article.
		assertEquals(2, first.getPeriodicAlarticles().size());
		ArticlesInfoXml a = first.getPeriodicAlarticles().get(0);
		assertEquals("<p>正文</p>", a.getArticlesContent());
		assertEquals("3", a.getArticlesComment());
		// The empty a_thumbnail comes back as null.
		assertNull(a.getArticlesThumbnail());
		assertNull(list.get(1).getPeriodicAlarticles());
		assertNull(list.get(1).getSchoolName());
	}

	@Test
	public void categoriesCarryTheirSubcategories() throws IOException {
		// The first category has no c_subcategory element.
		List<PeriodicalClassificationXml> list = XMLDataParser.getPeriodicalClassifictionInfo(file(
				"<category><c_id>1</c_id><c_name>综合类</c_name></category>"
						+ "<category><c_id>2</c_id><c_name>理工类</c_name>"
						+ "<c_subcategory><c_id>21</c_id><c_name>北京</c_name></c_subcategory>"
						+ "<c_subcategory><c_id>22</c_id><c_name>上海</c_name></c_subcategory></category>"));
		assertEquals(2, list.size());
		// An absent subcategory list is null, not an empty list.
		assertNull(list.get(0).getSubCategory());
		assertEquals("理工类", list.get(1).getName());
		assertEquals(2, list.get(1).getSubCategory().size());
		assertEquals("22", list.get(1).getSubCategory().get(1).getId());
	}

	@Test
	public void aListPageCarriesItsCursorOnTheFirstItem() throws IOException {
		// next_order_id comes before the items, and the parser stores it on the first item only.
		List<PeriodicalXml> list = XMLDataParser.getPeriodicalListInfo(file("<next_order_id>10</next_order_id>"
				+ "<p><school_id>1</school_id><school_logo>/logo/1.png</school_logo><p_name>甲</p_name></p>"
				+ "<p><school_id>2</school_id></p>"));
		assertEquals(2, list.size());
		assertEquals("10", list.get(0).getnextOrderId());
		assertNull(list.get(1).getnextOrderId());
		assertEquals("/logo/1.png", list.get(0).getSchoolLogo());

		// paper elements are read the same way as p elements.
		List<PeriodicalXml> papers = XMLDataParser.getPeriodicalListInfo(file(
				"<paper><school_id>3</school_id><p_id>105</p_id></paper>"));
		assertEquals("105", papers.get(0).getPeriodicalId());
		// A path to a file that does not exist gives an empty list, not null or an exception.
		assertEquals(0, XMLDataParser.getPeriodicalListInfo(folder.getRoot() + "/none.xml").size());
	}

	@Test
	public void issuePagesCarryAreasWidthAndArticles() throws IOException {
		// pa_area is kept as its raw string, while pa_width is converted to an int.
		List<PeriodicalDetailXml> pages = XMLDataParser.getPeriodicalDetailInfo(file(
				"<pa><pa_id>5001</pa_id><pa_name>第1版</pa_name><pa_thumbnail>http://x/5001.png</pa_thumbnail>"
						+ "<pa_area>40,60,560,240,1001;</pa_area><pa_width>640</pa_width><pa_articles>"
						+ article("1001", "甲").replace("<a_photos>", "<a_photos><photo>http://x/1.jpg</photo>"
								+ "<photo>http://x/2.jpg</photo>") + "</pa_articles></pa>"));
		assertEquals(1, pages.size());
		assertEquals(640, pages.get(0).getPa_width());
		assertEquals("40,60,560,240,1001;", pages.get(0).getArea());
		assertEquals("1001", pages.get(0).getAlarticles().get(0).getArticlesId());
		assertEquals("http://x/2.jpg", pages.get(0).getAlarticles().get(0).getArticlesPhotos()[1]);
	}

	@Test
	public void articleSearchHitsSitInANestedRoot() throws IOException {
		// This reply has its own root inside the one that file() adds, so the parser has to look
		// one level deeper.
		SearchForPXml hits = XMLDataParser.getArticlesInfo(file("<root><next_order_id>1010</next_order_id>"
				+ article("1001", "甲") + article("1002", "乙") + "</root>"));
		assertEquals("1010", hits.getNextOrderID());
		assertEquals(2, hits.getAlarticles().size());
		// An empty reply gives an object whose cursor and list are both null, not an empty list.
		SearchForPXml none = XMLDataParser.getArticlesInfo(file("<root></root>"));
		assertNull(none.getNextOrderID());
		assertNull(none.getAlarticles());
	}

	@Test
	public void commentsCarryTheCursor() throws IOException {
		List<CommentInfoXml> list = XMLDataParser.getCommentListInfo(file("<next_order_id>3</next_order_id>"
				+ "<comment><comment_id>12</comment_id><user_name>读者</user_name><comment_text>好</comment_text>"
				+ "<comment_date>2026-12-03</comment_date></comment>"
				+ "<comment><comment_id>11</comment_id><user_name></user_name><comment_text></comment_text>"
				+ "<comment_date>2026-12-02</comment_date></comment>"));
		assertEquals("3", list.get(0).getnextOrderId());
		assertEquals("读者", list.get(0).getName());
		assertEquals("好", list.get(0).getContent());
		assertEquals("2026-12-03", list.get(0).getDate());
		// The empty comment_text of the second comment comes back as null.
		assertNull(list.get(1).getContent());
		assertEquals("2026-12-02", list.get(1).getDate());
	}

	@Test
	public void searchResultsAreReadByTheirStyle() throws IOException {
		// One file is read in two styles: SEARCH_PAPER takes paper_id and paper_title, and
		// SEARCH_ARTICLE takes article_id and article_title.
		String path = file("<next_order_id>0</next_order_id>"
				+ "<result><paper_id>101</paper_id><paper_title>校报</paper_title>"
				+ "<article_id>1001</article_id><article_title>新闻</article_title></result>");
		Searchlist paper = XMLDataParser.getSearchListForP(path, XMLDataParser.SEARCH_PAPER).getList().get(0);
		assertEquals("101", paper.getId());
		assertEquals("校报", paper.getName());
		SearchForPXml articles = XMLDataParser.getSearchListForP(path, XMLDataParser.SEARCH_ARTICLE);
		assertEquals("0", articles.getNextOrderID());
		assertEquals("1001", articles.getList().get(0).getId());
		assertEquals("新闻", articles.getList().get(0).getName());
	}

	@Test
	public void adsMayLackAnyField() throws IOException {
		// An ad element with no children still counts as one entry.
		assertEquals(2, XMLDataParser.getAD(file("<ad><ad_id>1</ad_id><ad_url>http://a</ad_url>"
				+ "<ad_thumbnail>t</ad_thumbnail><ad_photo>p</ad_photo></ad><ad></ad>")).size());
	}

	@Test
	public void loginGivesTheUserOrTheServersError() throws IOException {
		LoginXml user = XMLDataParser.getLoginInfo(file(
				"<root><userid>1</userid><username>student</username><email>s@x</email></root>"));
		assertEquals("1", user.getId());
		assertEquals("student", user.getName());
		assertNull(user.getError());
		// an unreadable reply gives no user, not the previous one
		assertNull(XMLDataParser.getLoginInfo(folder.getRoot() + "/none.xml").getName());
		// When an error element is present, the parser fills only getError and leaves the user
		// fields null.
		LoginXml refused = XMLDataParser.getLoginInfo(file("<root><error>用户名或密码错误</error></root>"));
		assertEquals("用户名或密码错误", refused.getError());
		assertNull(refused.getName());
	}

	@Test
	public void aPostedCommentGivesItsIdOrTheServersError() throws IOException {
		assertEquals("14", XMLDataParser.getPublishCommentInfo(file("<root><comment_id>14</comment_id></root>")).getId());
		PublishCommentXml refused = XMLDataParser.getPublishCommentInfo(file("<root><error>评论内容不能为空</error></root>"));
		assertEquals("评论内容不能为空", refused.getError());
		assertNull(refused.getId());
		// Unlike getLoginInfo, a missing file here gives null instead of an object with null
		// fields.
		assertNull(XMLDataParser.getPublishCommentInfo(folder.getRoot() + "/none.xml"));
		assertTrue(XMLDataParser.getCommentListInfo(folder.getRoot() + "/none.xml").isEmpty());
	}
}
