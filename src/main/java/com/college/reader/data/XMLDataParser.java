/*
 * Reads XML files already saved on disk into the reader's data objects: recommended periodicals,
 * categories, periodical lists, page details, article lists, comments, search results, ads, login
 * replies and comment-publishing replies. Each public method follows the same path: it builds a
 * DOM parser, attaches NO_EXTERNAL_ENTITIES, parses the named file, finds repeating elements by
 * tag name below the document element, and copies the first child node's value of each named field
 * into a fresh object. The private getArticlesInfo(NodeList) is shared by the three methods whose
 * files hold article elements. I/O, SAX and parser-configuration failures are printed, and the
 * method returns whatever it had built by then. No state is shared between calls apart from the
 * constant resolver.
 */
package com.college.reader.data;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class XMLDataParser {
	/**
	 * Values for the style argument of getSearchListForP, which pick the id and title tags a
	 * search result is read from.
	 */
	public static final int SEARCH_ARTICLE = 0;
	public static final int SEARCH_PAPER = 1;
	private static String TAG = "XMLDataParser";

	// 不加载外部实体
	private static final EntityResolver NO_EXTERNAL_ENTITIES = new EntityResolver() {
		@Override
		public InputSource resolveEntity(String publicId, String systemId) {
			return new InputSource(new StringReader(""));
		}
	};

	/**
	 * 获取首页推荐布局
	 */
	public static List<PeriodicalXml> getRecommendInfo(String fileName) {

		// Tag names looked up inside each p element; getElementsByTagName searches all
		// descendants, so the first match in document order anywhere beneath the p is used.
		final String SCHOOLID = "school_id";
		final String SCHOOLNAME = "school_name";
		final String PID = "p_id";
		final String PNAME = "p_name";
		final String PTHUMBNAIL = "p_thumbnail";
		final String PDATE = "p_date";
		final String PARTICLES = "p_articles";
		final String ARTICLE = "article";

		// Holds one entry per p element after a successful parse, and stays empty if the file
		// cannot be read or parsed.
		List<PeriodicalXml> periodicals = new ArrayList<PeriodicalXml>();
		PeriodicalXml periodicalXml;
		NodeList nodes;

		ArrayList<ArticlesInfoXml> articles = new ArrayList<ArticlesInfoXml>();

		// 得到DOM解析器的工厂实例
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();

		try {
			// 从DOM工程中获得DOM解析器
			DocumentBuilder builder = factory.newDocumentBuilder();
			// Set before parse so that the resolver also covers this file's own DOCTYPE.
			builder.setEntityResolver(NO_EXTERNAL_ENTITIES);
			File in = new File(fileName);
			// 解析文档获得一个Document对象
			Document dom = builder.parse(in);
			// 获取根节点信息
			Element root = dom.getDocumentElement();

			// Matches p elements at any depth below the document element, in document order; only
			// the exact name p matches.
			nodes = root.getElementsByTagName("p");

			for (int i = 0; i < nodes.getLength(); i++) {
				periodicalXml = new PeriodicalXml();

				Element periodicalElement = (Element) nodes.item(i);

				Element schoolId = (Element) periodicalElement
						.getElementsByTagName(SCHOOLID).item(0);
				// Both checks are needed: a missing school_id gives null from item(0), and an
				// empty element has no first child; either way the field keeps its default. Only
				// the first child node is read, so text split by a comment or nested element
				// yields only its first piece.
				if (schoolId != null
						&& schoolId.getFirstChild() != null) {
					periodicalXml.setSchoolId(schoolId.getFirstChild()
							.getNodeValue());
				}
				Element schoolName = (Element) periodicalElement
						.getElementsByTagName(SCHOOLNAME).item(0);
				if (schoolName != null && schoolName.getFirstChild() != null) {
					periodicalXml.setSchoolName(schoolName.getFirstChild()
							.getNodeValue());
				}
				Element pid = (Element) periodicalElement.getElementsByTagName(
						PID).item(0);
				if (pid != null && pid.getFirstChild() != null) {
					periodicalXml.setPeriodicalId(pid.getFirstChild()
							.getNodeValue());
				}
				Element pname = (Element) periodicalElement
						.getElementsByTagName(PNAME).item(0);
				if (pname != null && pname.getFirstChild() != null) {
					periodicalXml.setPeriodicalName(pname.getFirstChild()
							.getNodeValue());
				}

				Element pthumbnail = (Element) periodicalElement
						.getElementsByTagName(PTHUMBNAIL).item(0);
				if (pthumbnail != null && pthumbnail.getFirstChild() != null) {
					periodicalXml.setPeriodicalThumbnail(pthumbnail
							.getFirstChild().getNodeValue());
				}
				Element pdate = (Element) periodicalElement
						.getElementsByTagName(PDATE).item(0);
				if (pdate != null && pdate.getFirstChild() != null) {
					periodicalXml.setPeriodicalDate(pdate.getFirstChild()
							.getNodeValue());
				}

				Element particles = (Element) periodicalElement
						.getElementsByTagName(PARTICLES).item(0);
				// Stays null when the p has no p_articles; getArticlesInfo then throws on the null
				// list inside its own catch-all and returns an empty list, so that periodical is
				// stored without articles.
				NodeList articleList = null;
				if (particles != null) {
					articleList = particles.getElementsByTagName(ARTICLE);
				}

				articles = getArticlesInfo(articleList);
				if (!articles.isEmpty()) {

					// The clone is handed to the periodical and the returned list is then cleared,
					// so the periodical keeps its own copy; with no articles the setter is skipped
					// and the article field keeps its default.
					ArrayList<ArticlesInfoXml> list = (ArrayList<ArticlesInfoXml>) articles
							.clone();
					periodicalXml.setPeriodicalAlarticles(list);
					articles.clear();
				}
				// Added even when every field was missing, so the result always has one entry per
				// p element.
				periodicals.add(periodicalXml);
			}

		} catch (IOException e) {
			// Parsing happens before any add, so a read or parse failure leaves the returned list
			// empty.
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		}

		return periodicals;
	}

	/**
	 * 获取期刊分类XML信息
	 */
	public static List<PeriodicalClassificationXml> getPeriodicalClassifictionInfo(
			String fileName) {
		// Shared by categories and subcategories; lookups cover all descendants, so the first c_id
		// in document order is taken.
		final String ID = "c_id";
		final String NAME = "c_name";
		final String SUBCATEGORYS = "c_subcategory";

		List<PeriodicalClassificationXml> p_classification = new ArrayList<PeriodicalClassificationXml>();
		PeriodicalClassificationXml classification;
		NodeList nodes;

		// Shared across all categories: filled for one category, cloned, then cleared. The clone
		// before the clear is what keeps each category's subcategories apart; without it every
		// category would hold the same list, emptied after each pass.
		ArrayList<PeriodicalClassificationXml> subcategorys = new ArrayList<PeriodicalClassificationXml>();

		// 得到DOM解析器的工厂实例
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();

		try {
			// 从Dom工厂中获得DOM解析器

			DocumentBuilder builder = factory.newDocumentBuilder();
			builder.setEntityResolver(NO_EXTERNAL_ENTITIES);

			File in = new File(fileName);
			// 解析文档获得一个Document对象
			Document dom = builder.parse(in);

			// 获取根节点信息
			Element root = dom.getDocumentElement();

			// Each category element becomes one PeriodicalClassificationXml, in document order.
			nodes = root.getElementsByTagName("category");

			int k = nodes.getLength();
			for (int i = 0; i < k; i++) {
				classification = new PeriodicalClassificationXml();

				Element categoryElement = (Element) nodes.item(i);

				// No null checks here: each category needs non-empty c_id and c_name elements, and
				// its own c_id and c_name must come before those of its c_subcategory children,
				// because the first match among all descendants is taken.
				Element id = (Element) categoryElement.getElementsByTagName(
						ID).item(0);
				classification.setId(id.getFirstChild()
						.getNodeValue());

				Element name = (Element) categoryElement
						.getElementsByTagName(NAME).item(0);
				classification.setName(name.getFirstChild()
						.getNodeValue());

				NodeList subcategory = categoryElement
						.getElementsByTagName(SUBCATEGORYS);

				// Each c_subcategory below the category becomes an object with only id and name.
				// For example, a category with two c_subcategory children gets a two-item list,
				// while one with none gets no subcategory list set.
				for (int j = 0; j < subcategory.getLength(); j++) {
					PeriodicalClassificationXml subXml = new PeriodicalClassificationXml();
					Element sub = (Element) subcategory.item(j);

					Element subId = (Element) sub.getElementsByTagName(ID)
							.item(0);
					subXml.setId(subId.getFirstChild().getNodeValue());

					Element subName = (Element) sub
							.getElementsByTagName(NAME).item(0);
					// A c_subcategory likewise needs non-empty c_id and c_name elements.
					subXml.setName(subName.getFirstChild().getNodeValue());

					subcategorys.add(subXml);
				}

				if (!subcategorys.isEmpty()) {
					ArrayList<PeriodicalClassificationXml> list = (ArrayList<PeriodicalClassificationXml>) subcategorys
							.clone();
					classification.setSubCategory(list);
					subcategorys.clear();
				}

				p_classification.add(classification);
			}

		} catch (IOException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		}

		return p_classification;
	}

	/**
	 * 获取期刊最新信息
	 */
	public static List<PeriodicalXml> getPeriodicalListInfo(String fileName) {
		final String SCHOOLID = "school_id";
		final String SCHOOLNAME = "school_name";
		final String SCHOOLLOGO = "school_logo";
		final String PID = "p_id";
		final String PNAME = "p_name";
		final String PTHUMBNAIL = "p_thumbnail";
		final String PDATE = "p_date";
		
		// Read once for the whole file, not once per periodical.
		final String NEXTORDERID = "next_order_id";

		List<PeriodicalXml> periodicals = new ArrayList<PeriodicalXml>();
		PeriodicalXml periodicalXml;
		NodeList nodes;

		// 得到DOM解析器的工厂实例
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();

		try {
			// 从DOM工厂中获得DOM解析器
			DocumentBuilder builder = factory.newDocumentBuilder();
			builder.setEntityResolver(NO_EXTERNAL_ENTITIES);
			File in = new File(fileName);
			// 解析文档获得一个Document对象
			Document dom = builder.parse(in);
			// 获取根节点信息
			Element root = dom.getDocumentElement();
			
			// First next_order_id anywhere below the document element, or null when the file has
			// none.
			Element nextorderid = (Element) root.getElementsByTagName(
					NEXTORDERID).item(0);

			// Falls back to paper elements only when no p element exists. A file with three paper
			// elements and no p yields three entries, while a file holding both uses only the p
			// elements.
			nodes = root.getElementsByTagName("p");
			if(nodes.getLength()==0)
				nodes = root.getElementsByTagName("paper");

			for (int i = 0; i < nodes.getLength(); i++) {
				periodicalXml = new PeriodicalXml();

				Element periodicalElement = (Element) nodes.item(i);

				Element schoolId = (Element) periodicalElement
						.getElementsByTagName(SCHOOLID).item(0);
				// Only the element's presence is checked here, so a school_id that is present must
				// hold text.
				if (schoolId != null) {
					periodicalXml.setSchoolId(schoolId.getFirstChild()
							.getNodeValue());
				}

				Element schoolName = (Element) periodicalElement
						.getElementsByTagName(SCHOOLNAME).item(0);
				if (schoolName != null && schoolName.getFirstChild() != null) {
					periodicalXml.setSchoolName(schoolName.getFirstChild()
							.getNodeValue());
				}
				Element schoolLogo = (Element) periodicalElement
						.getElementsByTagName(SCHOOLLOGO).item(0);
				if (schoolLogo != null && schoolLogo.getFirstChild() != null) {
					periodicalXml.setSchoolLogo(schoolLogo.getFirstChild()
							.getNodeValue());
				}

				Element pid = (Element) periodicalElement
						.getElementsByTagName(PID).item(0);
				if (pid != null && pid.getFirstChild() != null) {
					periodicalXml.setPeriodicalId(pid.getFirstChild()
							.getNodeValue());
				}
				Element pname = (Element) periodicalElement
						.getElementsByTagName(PNAME).item(0);
				if (pname != null && pname.getFirstChild() != null) {
					periodicalXml.setPeriodicalName(pname.getFirstChild()
							.getNodeValue());
				}

				Element pthumbnail = (Element) periodicalElement
						.getElementsByTagName(PTHUMBNAIL).item(0);
				if (pthumbnail != null && pthumbnail.getFirstChild() != null) {
					periodicalXml.setPeriodicalThumbnail(pthumbnail.getFirstChild()
							.getNodeValue());
				}

				Element pdate = (Element) periodicalElement
						.getElementsByTagName(PDATE).item(0);
				if (pdate != null && pdate.getFirstChild() != null) {
					periodicalXml.setPeriodicalDate(pdate.getFirstChild()
							.getNodeValue());
				}
				// Only the first periodical carries next_order_id, so a file with no p or paper
				// element returns an empty list and the value is kept nowhere. A present
				// next_order_id must hold text.
				if(i==0){
					if (nextorderid != null) {
						periodicalXml.setnextOrderId(nextorderid.getFirstChild().getNodeValue());
					}
				}
				periodicals.add(periodicalXml);
			}

		} catch (IOException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		}
		return periodicals;
	}

	/**
	 * 获取期刊具体内容xml信息
	 */
	public static List<PeriodicalDetailXml> getPeriodicalDetailInfo(String fileName) {
		// Field tags of each pa element, matched among all its descendants.
		final String ID = "pa_id";
		final String NAME = "pa_name";
		final String THUMBNAIL = "pa_thumbnail";
		final String DATE = "pa_date";
		final String AREA = "pa_area";
		final String ARTICLES = "pa_articles";
		final String WIDTH  = "pa_width";
		final String ARTICLE = "article";

		List<PeriodicalDetailXml> periodicalDetails = new ArrayList<PeriodicalDetailXml>();
		NodeList nodes;

		ArrayList<ArticlesInfoXml> articles = new ArrayList<ArticlesInfoXml>();

		// 得到DOM解析器的工厂实例
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();

		try {
			// 从DOM工厂中获得DOM解析器
			DocumentBuilder builder = factory.newDocumentBuilder();
			builder.setEntityResolver(NO_EXTERNAL_ENTITIES);
			File in = new File(fileName);
			// 解析文档获得一个Document对象
			Document dom = builder.parse(in);
			// 获取根节点信息
			Element root = dom.getDocumentElement();

			// Each pa element becomes one PeriodicalDetailXml, in document order.
			nodes = root.getElementsByTagName("pa");

			for (int i = 0; i < nodes.getLength(); i++) {
				PeriodicalDetailXml contentXml = new PeriodicalDetailXml();

				Element pageElement = (Element) nodes.item(i);

				Element id = (Element) pageElement.getElementsByTagName(
						ID).item(0);
				if (id != null && id.getFirstChild() != null) {
					contentXml.setId(id.getFirstChild().getNodeValue());
				}

				Element name = (Element) pageElement
						.getElementsByTagName(NAME).item(0);
				if (name != null && name.getFirstChild() != null) {
					contentXml.setName(name.getFirstChild().getNodeValue());
				}

				Element thumbnail = (Element) pageElement
						.getElementsByTagName(THUMBNAIL).item(0);
				if (thumbnail != null && thumbnail.getFirstChild() != null) {
					contentXml.setThumbnail(thumbnail.getFirstChild()
							.getNodeValue());
				}

				Element date = (Element) pageElement
						.getElementsByTagName(DATE).item(0);
				if (date != null && date.getFirstChild() != null) {
					contentXml.setDate(date.getFirstChild().getNodeValue());
				}

				Element area = (Element) pageElement
						.getElementsByTagName(AREA).item(0);
				if (area != null && area.getFirstChild() != null) {
					contentXml.setArea(area.getFirstChild().getNodeValue());
				}
				
				Element width = (Element) pageElement
						.getElementsByTagName(WIDTH).item(0);
				if (width != null && width.getFirstChild() != null) {
					// pa_width must hold a plain decimal integer, so "320" becomes 320; text with
					// spaces or letters makes Integer.valueOf throw NumberFormatException, which
					// none of the catch clauses below handle.
					contentXml.setPa_width(Integer.valueOf(width.getFirstChild().getNodeValue()));
				}

				// Unlike getRecommendInfo there is no null check here, so each pa element needs a
				// pa_articles element.
				Element particles = (Element) pageElement
						.getElementsByTagName(ARTICLES).item(0);

				// 得到某一个段落上的所有文章的集合
				articles = getArticlesInfo(particles.getElementsByTagName(ARTICLE));
				// Same clone-then-clear step as in getRecommendInfo: the detail object keeps its
				// own copy, and a page with no articles keeps the default article field.
				if (!articles.isEmpty()) {
					ArrayList<ArticlesInfoXml> list = (ArrayList<ArticlesInfoXml>) articles
							.clone();
					contentXml.setAlarticles(list);
					articles.clear();
				}
				periodicalDetails.add(contentXml);
			}

		} catch (IOException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		}

		return periodicalDetails;
	}

	/**
	 * 获取文章信息
	 */
	public static SearchForPXml getArticlesInfo(String fileName) {

		// Overloads the private NodeList method of the same name; a String argument selects this
		// file-reading version, which fills a SearchForPXml rather than returning a list.
		final String NEXTORDERID = "next_order_id";
		final String ARTICLE = "article";

		SearchForPXml searchList = new SearchForPXml();
		NodeList nodes;

		ArrayList<ArticlesInfoXml> articles = new ArrayList<ArticlesInfoXml>();

		// 得到DOM解析器的工厂实例
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();

		try {
			// 从DOM工厂中获得DOM解析器
			DocumentBuilder builder = factory.newDocumentBuilder();
			builder.setEntityResolver(NO_EXTERNAL_ENTITIES);
			File in = new File(fileName);
			// 解析文档获得一个Document对象
			Document dom = builder.parse(in);
			// 获取根节点信息
			Element root = dom.getDocumentElement();

			// Element.getElementsByTagName never matches the element it is called on, so the file
			// needs an element named root below its document element; item(0) takes the first one.
			nodes = root.getElementsByTagName("root");
			Element rootElement = (Element) nodes.item(0);

			// 获取next_order_id
			Element id = (Element) rootElement.getElementsByTagName(NEXTORDERID)
					.item(0);
			// A missing or empty next_order_id leaves the next order id unset.
			if (id != null && id.getFirstChild() != null) {
				searchList.setNextOrderID(id.getFirstChild().getNodeValue());
			}

			// 得到某一个段落上的所有文章的集合

			NodeList articleList = rootElement.getElementsByTagName(ARTICLE);

			// All article elements below that root are passed, at whatever depth they sit.
			articles = getArticlesInfo(articleList);
			if (!articles.isEmpty()) {
				ArrayList<ArticlesInfoXml> list = (ArrayList<ArticlesInfoXml>) articles.clone();
				searchList.setAlarticles(list);
				articles.clear();
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		}

		return searchList;
	}

	/**
	 * 获取文章内容的详细信息
	 * @param articleList
	 */
	private static ArrayList<ArticlesInfoXml> getArticlesInfo(
			NodeList articleList) {
		// Each tag is matched among all descendants of one article element, so the first
		// occurrence in document order is used.
		final String AID = "a_id";
		final String ANAME = "a_name";
		final String APUBLISHER = "a_publisher";
		final String ADATE = "a_date";
		final String ACONTENT = "a_content";
		final String ATHUMBNAIL = "a_thumbnail";
		final String AURL = "a_url";
		final String AISCOMMENT = "a_is_comment";
		final String ACOMMENT = "a_comment";
		final String PHOTO = "photo";

		ArrayList<ArticlesInfoXml> articles = new ArrayList<ArticlesInfoXml>();
		ArticlesInfoXml articlesInfo;

		// One try block covers the whole loop. If a field element is missing, field is null and
		// getFirstChild throws, which ends the loop, so the list keeps only the articles completed
		// before that one. A null articleList is handled the same way and gives an empty list.
		try {
			for (int i = 0; i < articleList.getLength(); i++) {
				Element articleElement = (Element) articleList.item(i);

				articlesInfo = new ArticlesInfoXml();

				// Each of the nine field elements must exist; only its text may be empty, in which
				// case the setter is skipped and that field keeps its default.
				Node field = articleElement.getElementsByTagName(AID).item(0);
				Node text = field.getFirstChild();
				if (text != null) {
					articlesInfo.setArticlesId(text.getNodeValue());
				}

				field = articleElement.getElementsByTagName(ANAME).item(0);
				text = field.getFirstChild();
				if (text != null) {
					articlesInfo.setArticlesName(text.getNodeValue());
				}

				field = articleElement.getElementsByTagName(APUBLISHER).item(0);
				text = field.getFirstChild();
				if (text != null) {
					articlesInfo.setArticlesPublisher(text
							.getNodeValue());
				}

				field = articleElement.getElementsByTagName(ADATE).item(0);
				text = field.getFirstChild();
				if (text != null) {
					articlesInfo.setArticlesDate(text.getNodeValue());
				}

				field = articleElement.getElementsByTagName(ACONTENT).item(0);
				text = field.getFirstChild();
				if (text != null) {
					articlesInfo.setArticlesContent(text
							.getNodeValue());
				}

				field = articleElement.getElementsByTagName(ATHUMBNAIL).item(0);
				text = field.getFirstChild();
				if (text != null) {
					articlesInfo.setArticlesThumbnail(text
							.getNodeValue());
				}

				field = articleElement.getElementsByTagName(AURL).item(0);
				text = field.getFirstChild();
				if (text != null) {
					articlesInfo.setArticlesUrl(text.getNodeValue());
				}

				field = articleElement.getElementsByTagName(AISCOMMENT).item(0);
				text = field.getFirstChild();
				if (text != null) {
					articlesInfo.setArticlesIs_comment(text
							.getNodeValue());
				}

				field = articleElement.getElementsByTagName(ACOMMENT).item(0);
				text = field.getFirstChild();
				if (text != null) {
					articlesInfo.setArticlesComment(text
							.getNodeValue());
				}

				// Gathers photo elements at any depth under the article, in document order. For
				// example, three photo tags give an array of length 3.
				NodeList photoNodes = articleElement.getElementsByTagName(PHOTO);

				if (photoNodes != null) {
					// Any slot whose element has no text stays null.
					String[] photos = new String[photoNodes.getLength()];

					for (int j = 0; j < photoNodes.getLength(); j++) {

						Element photo = (Element) photoNodes.item(j);

						Node photoText = photo.getFirstChild();
						if (photoText != null) {
							photos[j] = photoText.getNodeValue();
						}
					}

					// An article with no photo elements gets a zero-length array rather than null.
					articlesInfo.setArticlesPhotos(photos);
				}

				// Added only after every field has been read, so an article whose read throws
				// part-way is not in the list.
				articles.add(articlesInfo);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return articles;
	}

	/**
	 * 获取评论信息
	 */
	public static List<CommentInfoXml> getCommentListInfo(String fileName) {
		// Field tags of each comment element, matched among all its descendants.
		final String ID = "comment_id";
		final String NAME = "user_name";
		final String CONTENT = "comment_text";
		final String DATE = "comment_date";
		final String NEXTORDERID = "next_order_id";

		List<CommentInfoXml> comments = new ArrayList<CommentInfoXml>();
		NodeList nodes;

		// 得到DOM解析器的工厂实例
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();

		try {
			// 从DOM工厂中获得DOM解析器
			DocumentBuilder builder = factory.newDocumentBuilder();
			builder.setEntityResolver(NO_EXTERNAL_ENTITIES);
			File in = new File(fileName);
			// 解析文档获得一个Document对象
			Document dom = builder.parse(in);
			// 获取根节点信息
			Element root = dom.getDocumentElement();
			
			// Read once for the whole file; null when the file has none.
			Element nextorderid = (Element) root.getElementsByTagName(
					NEXTORDERID).item(0);
			
			// Comment elements at any depth below the document element, in document order.
			nodes = root.getElementsByTagName("comment");

			for (int i = 0; i < nodes.getLength(); i++) {
				CommentInfoXml contentXml = new CommentInfoXml();

				Element commentElement = (Element) nodes.item(i);

				Element id = (Element) commentElement
						.getElementsByTagName(ID).item(0);
				// An empty comment_id, user_name, comment_text or comment_date element leaves its
				// field null.
				if (id != null && id.getFirstChild() != null) {
					contentXml.setId(id.getFirstChild().getNodeValue());
				}

				Element name = (Element) commentElement
						.getElementsByTagName(NAME).item(0);
				if (name != null && name.getFirstChild() != null) {
					contentXml.setName(name.getFirstChild().getNodeValue());
				}
				Element content = (Element) commentElement
						.getElementsByTagName(CONTENT).item(0);
				if (content != null && content.getFirstChild() != null) {
					contentXml.setContent(content.getFirstChild()
							.getNodeValue());
				}
				Element date = (Element) commentElement
						.getElementsByTagName(DATE).item(0);
				if (date != null && date.getFirstChild() != null) {
					contentXml.setDate(date.getFirstChild().getNodeValue());
				}
				// Only the first comment carries next_order_id, so a file with no comments returns
				// an empty list and the value is kept nowhere. A present next_order_id must hold
				// text.
				if(i==0){
					if (nextorderid != null) {
						contentXml.setnextOrderId(nextorderid.getFirstChild().getNodeValue());
					}
				}
				comments.add(contentXml);
			}

		} catch (IOException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		}

		return comments;
	}

	/*
	 * 获取搜索信息
	 */
	public static SearchForPXml getSearchListForP(String fileName, int style) {
		// Final locals are assigned exactly once in each branch below.
		final String ID;
		final String NAME;
		final String NEXTORDERID = "next_order_id";

		// Any style other than SEARCH_PAPER or SEARCH_ARTICLE reads the paper tags. So style 1
		// reads paper_id and paper_title, style 0 reads article_id and article_title, and style 7
		// falls back to paper_id and paper_title.
		if (style == SEARCH_PAPER) {
			ID = "paper_id";
			NAME = "paper_title";
		} else if (style == SEARCH_ARTICLE) {
			ID = "article_id";
			NAME = "article_title";
		} else {
			ID = "paper_id";
			NAME = "paper_title";
		}
		// 得到DOM解析器的工厂实例
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// Created before the try block, so this method never returns null; after a failed read or
		// parse it comes back with no next order id and no list set.
		SearchForPXml contentXml = new SearchForPXml();
		try {
			// 从DOM工厂中获得DOM解析器
			DocumentBuilder builder = factory.newDocumentBuilder();
			builder.setEntityResolver(NO_EXTERNAL_ENTITIES);
			File in = new File(fileName);
			// 解析文档获得一个Document对象
			Document dom = builder.parse(in);
			// 获取根节点信息
			Element root = dom.getDocumentElement();
			
			// There is no null check on the element, so next_order_id must be present; only an
			// empty one is tolerated.
			Element next_order_id = (Element) root
					.getElementsByTagName(NEXTORDERID).item(0);

			if (next_order_id.getFirstChild() != null) {
				contentXml.setNextOrderID(next_order_id.getFirstChild()
						.getNodeValue());
			}
			
			// Each result element yields one Searchlist. A file without results still gets an
			// empty list set, unlike the failure path, where setList is never reached.
			NodeList nodes = root.getElementsByTagName("result");
			ArrayList<Searchlist> searchList = new ArrayList<Searchlist>();
			for (int i = 0; i < nodes.getLength(); i++) {
				Searchlist searchItem = new Searchlist();
				Element element = (Element) nodes.item(i);

				Element id = (Element) element.getElementsByTagName(ID).item(0);
				// Each result needs both its id and title elements; only empty ones are tolerated,
				// leaving that field unset.
				if (id.getFirstChild() != null) {
					searchItem.setId(id.getFirstChild().getNodeValue());
				}
				Element name = (Element) element
						.getElementsByTagName(NAME).item(0);
				if (name.getFirstChild() != null) {
					searchItem.setName(name.getFirstChild().getNodeValue());
				}
				searchList.add(searchItem);
			}
			contentXml.setList(searchList);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		}

		return contentXml;
	}
	
	
	/*
	 * 获取广告信息
	 */
	public static ArrayList<ADXml> getAD(String fileName) {
		// Field tags of each ad element; each is optional and may be empty.
		final String ID = "ad_id";
		final String THUMBNAIL = "ad_thumbnail";
		final String URL = "ad_url";
		final String PHOTO = "ad_photo";
		// 得到DOM解析器的工厂实例
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// Created before the try block, so a failed read or parse returns an empty list rather
		// than null.
		ArrayList<ADXml> ads = new  ArrayList<ADXml>();
		try {
			// 从DOM工厂中获得DOM解析器
			DocumentBuilder builder = factory.newDocumentBuilder();
			builder.setEntityResolver(NO_EXTERNAL_ENTITIES);
			File in = new File(fileName);
			// 解析文档获得一个Document对象
			Document dom = builder.parse(in);
			// 获取根节点信息
			Element root = dom.getDocumentElement();
			
			// Ad elements at any depth below the document element, in document order.
			NodeList nodes = root.getElementsByTagName("ad");

			for (int i = 0; i < nodes.getLength(); i++) {
				ADXml contentXml = new ADXml();

				Element adElement = (Element) nodes.item(i);

				Element id = (Element) adElement
						.getElementsByTagName(ID).item(0);
				if (id !=null && id.getFirstChild() != null) {
					contentXml.setId(id.getFirstChild().getNodeValue());
				}
				Element thumbnail = (Element) adElement
						.getElementsByTagName(THUMBNAIL).item(0);
				if (thumbnail != null && thumbnail.getFirstChild() != null) {
					contentXml.setThumbnail(thumbnail.getFirstChild().getNodeValue());
				}
				Element url = (Element) adElement
						.getElementsByTagName(URL).item(0);
				if (url != null && url.getFirstChild() != null) {
					contentXml.setUrl(url.getFirstChild().getNodeValue());
				}
				Element photo = (Element) adElement
						.getElementsByTagName(PHOTO).item(0);
				if (photo != null && photo.getFirstChild() != null) {
					contentXml.setPhoto(photo
							.getFirstChild().getNodeValue());
				}
				// Added even with every field unset, so there is one entry per ad element.
				ads.add(contentXml);
			}

		} catch (IOException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		}
		return ads;
	}
	
	/**
	 * 登录功能
	 */
	public static LoginXml getLoginInfo(String fileName) {
		// Tags read once from the root element; an error reply and user fields are read the same
		// way.
		final String ID = "userid";
		final String NAME = "username";
		final String EMAIL = "email";
		final String ERROR = "error";
		
		NodeList nodes;
		// 得到DOM解析器的工厂实例
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// Each call answers for its own reply: one that cannot be read or parsed gives a LoginXml
		// with no user and no error.
		LoginXml loginXml = new LoginXml();

		try {
			// 从DOM工厂中获得DOM解析器
			DocumentBuilder builder = factory.newDocumentBuilder();
			builder.setEntityResolver(NO_EXTERNAL_ENTITIES);
			File in = new File(fileName);
			// 解析文档获得一个Document对象
			Document dom = builder.parse(in);
			// 获取根节点信息
			Element root = dom.getDocumentElement();

			// As in getArticlesInfo(String), the reply needs an element named root below the
			// document element, because the search never matches the document element itself.
			nodes = root.getElementsByTagName("root");
			Element rootElement = (Element) nodes.item(0);
			Element id = (Element) rootElement.getElementsByTagName(ID).item(0);
			// Only presence is checked, so each of userid, username, email and error must hold
			// text when present. Each field is set on its own, so one reply can fill both user
			// fields and error.
			if (id != null) {
				loginXml.setId(id.getFirstChild().getNodeValue());
			}
			Element name = (Element) rootElement
					.getElementsByTagName(NAME).item(0);
			if (name != null) {
				loginXml.setName(name.getFirstChild().getNodeValue());
			}
			Element email = (Element) rootElement
					.getElementsByTagName(EMAIL).item(0);
			if (email != null) {
				loginXml.setEmail(email.getFirstChild().getNodeValue());
			}
			Element error = (Element) rootElement
					.getElementsByTagName(ERROR).item(0);
			if (error != null) {
				loginXml.setError(error.getFirstChild().getNodeValue());
			}
			
				
		} catch (IOException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		}

		return loginXml;
	}
	
	/**
	 * 发布评论功能解析
	 */
	public static PublishCommentXml getPublishCommentInfo(String fileName) {
		// Tags read once from the root element of the reply.
		final String ID = "comment_id";
		final String ERROR = "error";

		NodeList nodes;
		// 得到DOM解析器的工厂实例
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// Stays null when the parser cannot be built or the file cannot be read or parsed, so
		// unlike getLoginInfo this method can return null, and a caller must check for it.
		PublishCommentXml publishCommentXml=null;
		try {
			// 从DOM工厂中获得DOM解析器
			DocumentBuilder builder = factory.newDocumentBuilder();
			builder.setEntityResolver(NO_EXTERNAL_ENTITIES);
			File in = new File(fileName);
			// 解析文档获得一个Document对象
			Document dom = builder.parse(in);
			// 获取根节点信息
			Element root = dom.getDocumentElement();

			nodes = root.getElementsByTagName("root");
			// Created only after a successful parse; from here on a non-null object is returned
			// even if neither field is found.
			publishCommentXml = new PublishCommentXml();
			Element rootElement = (Element) nodes.item(0);
			Element id = (Element) rootElement.getElementsByTagName(ID).item(0);
			// Only presence is checked, so comment_id and error must each hold text when present.
			if (id != null) {
				publishCommentXml.setId(id.getFirstChild().getNodeValue());
			}
			Element error = (Element) rootElement
					.getElementsByTagName(ERROR).item(0);
			if (error != null) {
				publishCommentXml.setError(error.getFirstChild().getNodeValue());
			}
			
		} catch (IOException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		}

		return publishCommentXml;
	}
}
