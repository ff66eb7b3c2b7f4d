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

		final String SCHOOLID = "school_id";
		final String SCHOOLNAME = "school_name";
		final String PID = "p_id";
		final String PNAME = "p_name";
		final String PTHUMBNAIL = "p_thumbnail";
		final String PDATE = "p_date";
		final String PARTICLES = "p_articles";
		final String ARTICLE = "article";

		List<PeriodicalXml> Periodicals = new ArrayList<PeriodicalXml>();
		PeriodicalXml PeriodicalXml;
		NodeList nodes;

		ArrayList<ArticlesInfoXml> articles = new ArrayList<ArticlesInfoXml>();

		// 得到DOM解析器的工厂实例
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();

		try {
			// 从DOM工程中获得DOM解析器
			DocumentBuilder builder = factory.newDocumentBuilder();
			builder.setEntityResolver(NO_EXTERNAL_ENTITIES);
			File in = new File(fileName);
			// 解析文档获得一个Document对象
			Document dom = builder.parse(in);
			// 获取根节点信息
			Element root = dom.getDocumentElement();

			// getElementsByTagName matches "p" at any depth below the root in document order, so
			// nested "p" elements also become entries.
			nodes = root.getElementsByTagName("p");

			for (int i = 0; i < nodes.getLength(); i++) {
				PeriodicalXml = new PeriodicalXml();

				Element periodicalElement = (Element) nodes.item(i);

				// Each field takes the first matching descendant and reads only its first child
				// node. An absent or empty element leaves the field unset.
				Element introduction = (Element) periodicalElement
						.getElementsByTagName(SCHOOLID).item(0);
				if (introduction != null
						&& introduction.getFirstChild() != null) {
					PeriodicalXml.setSchoolId(introduction.getFirstChild()
							.getNodeValue());
				}
				Element imageUrl = (Element) periodicalElement
						.getElementsByTagName(SCHOOLNAME).item(0);
				if (imageUrl != null && imageUrl.getFirstChild() != null) {
					PeriodicalXml.setSchoolName(imageUrl.getFirstChild()
							.getNodeValue());
				}
				Element pid = (Element) periodicalElement.getElementsByTagName(
						PID).item(0);
				if (pid != null && pid.getFirstChild() != null) {
					PeriodicalXml.setPeriodicalId(pid.getFirstChild()
							.getNodeValue());
				}
				Element pname = (Element) periodicalElement
						.getElementsByTagName(PNAME).item(0);
				if (pname != null && pname.getFirstChild() != null) {
					PeriodicalXml.setPeriodicalName(pname.getFirstChild()
							.getNodeValue());
				}

				Element pthumbnail = (Element) periodicalElement
						.getElementsByTagName(PTHUMBNAIL).item(0);
				if (pthumbnail != null && pthumbnail.getFirstChild() != null) {
					PeriodicalXml.setPeriodicalThumbnail(pthumbnail
							.getFirstChild().getNodeValue());
				}
				Element pdate = (Element) periodicalElement
						.getElementsByTagName(PDATE).item(0);
				if (pdate != null && pdate.getFirstChild() != null) {
					PeriodicalXml.setPeriodicalDate(pdate.getFirstChild()
							.getNodeValue());
				}

				Element particles = (Element) periodicalElement
						.getElementsByTagName(PARTICLES).item(0);
				// A periodical without p_articles passes null here, which gives an empty list and
				// no articles set on it.
				NodeList articleList = null;
				if (particles != null) {
					articleList = particles.getElementsByTagName(ARTICLE);
				}

				articles = getArticlesInfo(articleList);
				if (!articles.isEmpty()) {

					// The shallow copy is handed to the bean before the working list is cleared,
					// so clearing it does not empty the stored articles.
					ArrayList<ArticlesInfoXml> list = (ArrayList<ArticlesInfoXml>) articles
							.clone();
					PeriodicalXml.setPeriodicalAlarticles(list);
					articles.clear();
				}
				// Parse exceptions below are only printed, so a failure part way through returns
				// the periodicals built so far.
				Periodicals.add(PeriodicalXml);
			}

		} catch (IOException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		}

		return Periodicals;
	}

	/**
	 * 获取期刊分类XML信息
	 */
	public static List<PeriodicalClassificationXml> getPeriodicalClassifictionInfo(
			String fileName) {
		final String ID = "c_id";
		final String NAME = "c_name";
		final String SUBCATEGORYS = "c_subcategory";

		List<PeriodicalClassificationXml> p_classification = new ArrayList<PeriodicalClassificationXml>();
		PeriodicalClassificationXml PeriodicalClassificationXml;
		NodeList nodes;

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

			nodes = root.getElementsByTagName("category");

			int k = nodes.getLength();
			for (int i = 0; i < k; i++) {
				PeriodicalClassificationXml = new PeriodicalClassificationXml();

				Element periodicalElement = (Element) nodes.item(i);

				Element id = (Element) periodicalElement.getElementsByTagName(
						ID).item(0);
				// Unlike the other parsers, c_id and c_name are required here. A missing element
				// or empty text throws a runtime exception that the IO and SAX catches do not
				// handle.
				PeriodicalClassificationXml.setId(id.getFirstChild()
						.getNodeValue());

				Element name = (Element) periodicalElement
						.getElementsByTagName(NAME).item(0);
				PeriodicalClassificationXml.setName(name.getFirstChild()
						.getNodeValue());

				// This also matches c_subcategory elements nested at any depth. Their c_id and
				// c_name lookups search their own descendants first.
				NodeList subcategory = periodicalElement
						.getElementsByTagName(SUBCATEGORYS);

				for (int j = 0; j < subcategory.getLength(); j++) {
					PeriodicalClassificationXml subXml = new PeriodicalClassificationXml();
					Element temp = (Element) subcategory.item(j);

					Element temp_id = (Element) temp.getElementsByTagName(ID)
							.item(0);
					subXml.setId(temp_id.getFirstChild().getNodeValue());

					Element temp_name = (Element) temp
							.getElementsByTagName(NAME).item(0);
					subXml.setName(temp_name.getFirstChild().getNodeValue());

					subcategorys.add(subXml);
				}

				// The copy keeps this category's subcategories intact while the shared list is
				// cleared for the next category.
				if (!subcategorys.isEmpty()) {
					ArrayList<PeriodicalClassificationXml> list = (ArrayList<PeriodicalClassificationXml>) subcategorys
							.clone();
					PeriodicalClassificationXml.setSubCategory(list);
					subcategorys.clear();
				}

				p_classification.add(PeriodicalClassificationXml);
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
		
		final String NEXTORDERID = "next_order_id";

		List<PeriodicalXml> Periodicals = new ArrayList<PeriodicalXml>();
		PeriodicalXml PeriodicalXml;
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
			
			// next_order_id is looked up once for the whole document, wherever it appears below
			// the root.
			Element nextorderid = (Element) root.getElementsByTagName(
					NEXTORDERID).item(0);

			nodes = root.getElementsByTagName("p");
			// If there are no "p" elements, "paper" elements are used instead. The two are never
			// combined.
			if(nodes.getLength()==0)
				nodes = root.getElementsByTagName("paper");

			for (int i = 0; i < nodes.getLength(); i++) {
				PeriodicalXml = new PeriodicalXml();

				Element periodicalElement = (Element) nodes.item(i);

				Element temp = (Element) periodicalElement
						.getElementsByTagName(SCHOOLID).item(0);
				// An existing school_id element with no text throws here, because only the element
				// is checked for null.
				if (temp != null) {
					PeriodicalXml.setSchoolId(temp.getFirstChild()
							.getNodeValue());
				}

				Element temp1 = (Element) periodicalElement
						.getElementsByTagName(SCHOOLNAME).item(0);
				if (temp1 != null && temp1.getFirstChild() != null) {
					PeriodicalXml.setSchoolName(temp1.getFirstChild()
							.getNodeValue());
				}
				Element temp2 = (Element) periodicalElement
						.getElementsByTagName(SCHOOLLOGO).item(0);
				if (temp2 != null && temp2.getFirstChild() != null) {
					PeriodicalXml.setSchoolLogo(temp2.getFirstChild()
							.getNodeValue());
				}

				Element temp3 = (Element) periodicalElement
						.getElementsByTagName(PID).item(0);
				if (temp3 != null && temp3.getFirstChild() != null) {
					PeriodicalXml.setPeriodicalId(temp3.getFirstChild()
							.getNodeValue());
				}
				Element temp4 = (Element) periodicalElement
						.getElementsByTagName(PNAME).item(0);
				if (temp4 != null && temp4.getFirstChild() != null) {
					PeriodicalXml.setPeriodicalName(temp4.getFirstChild()
							.getNodeValue());
				}

				Element temp5 = (Element) periodicalElement
						.getElementsByTagName(PTHUMBNAIL).item(0);
				if (temp5 != null && temp5.getFirstChild() != null) {
					PeriodicalXml.setPeriodicalThumbnail(temp5.getFirstChild()
							.getNodeValue());
				}

				Element temp6 = (Element) periodicalElement
						.getElementsByTagName(PDATE).item(0);
				if (temp6 != null && temp6.getFirstChild() != null) {
					PeriodicalXml.setPeriodicalDate(temp6.getFirstChild()
							.getNodeValue());
				}
				// The paging marker is attached only to the first item. A document with no items
				// drops it, and the result is an empty list.
				if(i==0){
					if (nextorderid != null) {
						PeriodicalXml.setnextOrderId(nextorderid.getFirstChild().getNodeValue());
					}
				}
				Periodicals.add(PeriodicalXml);
			}

		} catch (IOException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		}
		return Periodicals;
	}

	/**
	 * 获取期刊具体内容xml信息
	 */
	public static List<PeriodicalDetailXml> getPeriodicalDetailInfo(String fileName) {
		final String ID = "pa_id";
		final String NAME = "pa_name";
		final String THUMBNAIL = "pa_thumbnail";
		final String DATE = "pa_date";
		final String AREA = "pa_area";
		final String ARTICLES = "pa_articles";
		final String WIDTH  = "pa_width";
		final String ARTICLE = "article";

		List<PeriodicalDetailXml> PeriodicalDetails = new ArrayList<PeriodicalDetailXml>();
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

			nodes = root.getElementsByTagName("pa");

			for (int i = 0; i < nodes.getLength(); i++) {
				PeriodicalDetailXml contentXml = new PeriodicalDetailXml();

				Element periodicalElement = (Element) nodes.item(i);

				Element id = (Element) periodicalElement.getElementsByTagName(
						ID).item(0);
				if (id != null && id.getFirstChild() != null) {
					contentXml.setId(id.getFirstChild().getNodeValue());
				}

				Element name = (Element) periodicalElement
						.getElementsByTagName(NAME).item(0);
				if (name != null && name.getFirstChild() != null) {
					contentXml.setName(name.getFirstChild().getNodeValue());
				}

				Element thumbnail = (Element) periodicalElement
						.getElementsByTagName(THUMBNAIL).item(0);
				if (thumbnail != null && thumbnail.getFirstChild() != null) {
					contentXml.setThumbnail(thumbnail.getFirstChild()
							.getNodeValue());
				}

				Element date = (Element) periodicalElement
						.getElementsByTagName(DATE).item(0);
				if (date != null && date.getFirstChild() != null) {
					contentXml.setDate(date.getFirstChild().getNodeValue());
				}

				Element area = (Element) periodicalElement
						.getElementsByTagName(AREA).item(0);
				if (area != null && area.getFirstChild() != null) {
					contentXml.setArea(area.getFirstChild().getNodeValue());
				}
				
				Element width = (Element) periodicalElement
						.getElementsByTagName(WIDTH).item(0);
				if (width != null && width.getFirstChild() != null) {
					// Text in pa_width that is not an integer throws a NumberFormatException. It
					// leaves the method, since only the IO, SAX and parser configuration
					// exceptions are caught.
					contentXml.setPa_width(Integer.valueOf(width.getFirstChild().getNodeValue()));
				}

				// pa_articles is required. If it is missing, a NullPointerException leaves the
				// method.
				Element particles = (Element) periodicalElement
						.getElementsByTagName(ARTICLES).item(0);

				// 得到某一个段落上的所有文章的集合
				articles = getArticlesInfo(particles.getElementsByTagName(ARTICLE));
				if (!articles.isEmpty()) {
					ArrayList<ArticlesInfoXml> list = (ArrayList<ArticlesInfoXml>) articles
							.clone();
					contentXml.setAlarticles(list);
					articles.clear();
				}
				PeriodicalDetails.add(contentXml);
			}

		} catch (IOException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		}

		return PeriodicalDetails;
	}

	/**
	 * 获取文章信息
	 */
	public static SearchForPXml getArticlesInfo(String fileName) {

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

			// getElementsByTagName searches only below the document element, never the element
			// itself, so this needs a "root" element nested inside the outer one; item(0) takes
			// the first such element in document order.
			nodes = root.getElementsByTagName("root");
			Element A_Element = (Element) nodes.item(0);

			// 获取next_order_id
			Element id = (Element) A_Element.getElementsByTagName(NEXTORDERID)
					.item(0);
			if (id != null && id.getFirstChild() != null) {
				searchList.setNextOrderID(id.getFirstChild().getNodeValue());
			}

			// 得到某一个段落上的所有文章的集合

			NodeList articleList = A_Element.getElementsByTagName(ARTICLE);

			// getElementsByTagName matches every "article" at any depth under the nested root,
			// including those inside other elements.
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
		final String AID = "a_id";
		final String ANAME = "a_name";
		final String APUBLISHER = "a_publisher";
		final String ADATE = "a_date";
		final String ACONTENT = "a_content";
		final String ATHUMBNAIL = "a_thumbnail";
		final String AURL = "a_url";
		final String AISCOMMENT = "a_is_comment";
		final String ACOMMENT = "a_comment";
		final String APHOTOS = "a_photos";
		final String PHOTO = "photo";

		ArrayList<ArticlesInfoXml> articles = new ArrayList<ArticlesInfoXml>();
		ArticlesInfoXml articlesInfo;

		// This catch covers the whole loop, so a missing child element or a null list ends parsing
		// early. The articles collected so far are returned, and a null list gives an empty
		// result.
		try {
			for (int i = 0; i < articleList.getLength(); i++) {
				Element tempNode = (Element) articleList.item(i);

				articlesInfo = new ArticlesInfoXml();

				Node temp_node = tempNode.getElementsByTagName(AID).item(0);
				Node tempElement = temp_node.getFirstChild();
				if (tempElement != null) {
					articlesInfo.setArticlesId(tempElement.getNodeValue());
				}

				temp_node = tempNode.getElementsByTagName(ANAME).item(0);
				tempElement = temp_node.getFirstChild();
				if (tempElement != null) {
					articlesInfo.setArticlesName(tempElement.getNodeValue());
				}

				temp_node = tempNode.getElementsByTagName(APUBLISHER).item(0);
				tempElement = temp_node.getFirstChild();
				if (tempElement != null) {
					articlesInfo.setArticlesPublisher(tempElement
							.getNodeValue());
				}

				temp_node = tempNode.getElementsByTagName(ADATE).item(0);
				tempElement = temp_node.getFirstChild();
				if (tempElement != null) {
					articlesInfo.setArticlesDate(tempElement.getNodeValue());
				}

				temp_node = tempNode.getElementsByTagName(ACONTENT).item(0);
				tempElement = temp_node.getFirstChild();
				if (tempElement != null) {
					articlesInfo.setArticlesContent(tempElement
							.getNodeValue());
				}

				temp_node = tempNode.getElementsByTagName(ATHUMBNAIL).item(0);
				tempElement = temp_node.getFirstChild();
				if (tempElement != null) {
					articlesInfo.setArticlesThumbnail(tempElement
							.getNodeValue());
				}

				temp_node = tempNode.getElementsByTagName(AURL).item(0);
				tempElement = temp_node.getFirstChild();
				if (tempElement != null) {
					articlesInfo.setArticlesUrl(tempElement.getNodeValue());
				}

				temp_node = tempNode.getElementsByTagName(AISCOMMENT).item(0);
				tempElement = temp_node.getFirstChild();
				if (tempElement != null) {
					articlesInfo.setArticlesIs_comment(tempElement
							.getNodeValue());
				}

				temp_node = tempNode.getElementsByTagName(ACOMMENT).item(0);
				tempElement = temp_node.getFirstChild();
				if (tempElement != null) {
					articlesInfo.setArticlesComment(tempElement
							.getNodeValue());
				}

				temp_node = tempNode.getElementsByTagName(APHOTOS).item(0);
				// The photo lookup searches every descendant of the article, not only those under
				// a_photos, so the array size equals all "photo" elements found at any depth.
				NodeList photoNodes = tempNode.getElementsByTagName(PHOTO);

				if (photoNodes != null) {
					// Any slot whose element has no text stays null.
					String[] photos = new String[photoNodes.getLength()];

					for (int j = 0; j < photoNodes.getLength(); j++) {

						Element temp = (Element) photoNodes.item(j);

						Node phototemp = temp.getFirstChild();
						if (phototemp != null) {
							photos[j] = phototemp.getNodeValue();
						}
					}

					articlesInfo.setArticlesPhotos(photos);
				}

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
			
			// As in getPeriodicalListInfo, the marker goes only on the first comment. If there are
			// no comments, it is lost.
			Element nextorderid = (Element) root.getElementsByTagName(
					NEXTORDERID).item(0);
			
			nodes = root.getElementsByTagName("comment");

			for (int i = 0; i < nodes.getLength(); i++) {
				CommentInfoXml contentXml = new CommentInfoXml();

				Element periodicalElement = (Element) nodes.item(i);

				Element temp = (Element) periodicalElement
						.getElementsByTagName(ID).item(0);
				// An empty comment_id, user_name, comment_text or comment_date element leaves its
				// field null.
				if (temp != null && temp.getFirstChild() != null) {
					contentXml.setId(temp.getFirstChild().getNodeValue());
				}

				Element temp1 = (Element) periodicalElement
						.getElementsByTagName(NAME).item(0);
				if (temp1 != null && temp1.getFirstChild() != null) {
					contentXml.setName(temp1.getFirstChild().getNodeValue());
				}
				Element temp2 = (Element) periodicalElement
						.getElementsByTagName(CONTENT).item(0);
				if (temp2 != null && temp2.getFirstChild() != null) {
					contentXml.setContent(temp2.getFirstChild()
							.getNodeValue());
				}
				Element temp3 = (Element) periodicalElement
						.getElementsByTagName(DATE).item(0);
				if (temp3 != null && temp3.getFirstChild() != null) {
					contentXml.setDate(temp3.getFirstChild().getNodeValue());
				}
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
		final String ID;
		final String NAME;
		final String NEXTORDERID = "next_order_id";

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
			
			// next_order_id is required. If it is missing, a NullPointerException leaves the
			// method before any results are read.
			Element next_order_id = (Element) root
					.getElementsByTagName(NEXTORDERID).item(0);

			if (next_order_id.getFirstChild() != null) {
				contentXml.setNextOrderID(next_order_id.getFirstChild()
						.getNodeValue());
			}
			
			NodeList nodes = root.getElementsByTagName("result");
			ArrayList<Searchlist> mSearchList = new ArrayList<Searchlist>();
			for (int i = 0; i < nodes.getLength(); i++) {
				Searchlist mSearchItem = new Searchlist();
				Element element = (Element) nodes.item(i);

				// Every "result" must contain the chosen id and title elements. Only their text is
				// optional.
				Element id = (Element) element.getElementsByTagName(ID).item(0);
				if (id.getFirstChild() != null) {
					mSearchItem.setId(id.getFirstChild().getNodeValue());
				}
				Element name = (Element) element
						.getElementsByTagName(NAME).item(0);
				if (name.getFirstChild() != null) {
					mSearchItem.setName(name.getFirstChild().getNodeValue());
				}
				mSearchList.add(mSearchItem);
			}
			// The list is set even when empty, but a parse failure leaves it unset on the returned
			// object.
			contentXml.setList(mSearchList);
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
		final String ID = "ad_id";
		final String THUMBNAIL = "ad_thumbnail";
		final String URL = "ad_url";
		final String PHOTO = "ad_photo";
		// 得到DOM解析器的工厂实例
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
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
			
			NodeList nodes = root.getElementsByTagName("ad");

			for (int i = 0; i < nodes.getLength(); i++) {
				ADXml contentXml = new ADXml();

				Element periodicalElement = (Element) nodes.item(i);

				Element temp = (Element) periodicalElement
						.getElementsByTagName(ID).item(0);
				// Every ad field is optional. A missing or empty element leaves that field unset,
				// and the ad is still added.
				if (temp !=null && temp.getFirstChild() != null) {
					contentXml.setId(temp.getFirstChild().getNodeValue());
				}
				Element temp1 = (Element) periodicalElement
						.getElementsByTagName(THUMBNAIL).item(0);
				if (temp1 != null && temp1.getFirstChild() != null) {
					contentXml.setThumbnail(temp1.getFirstChild().getNodeValue());
				}
				Element temp2 = (Element) periodicalElement
						.getElementsByTagName(URL).item(0);
				if (temp2 != null && temp2.getFirstChild() != null) {
					contentXml.setUrl(temp2.getFirstChild().getNodeValue());
				}
				Element temp3 = (Element) periodicalElement
						.getElementsByTagName(PHOTO).item(0);
				if (temp3 != null && temp3.getFirstChild() != null) {
					contentXml.setPhoto(temp3
							.getFirstChild().getNodeValue());
				}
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

			// As in the other "root" lookups, the document element itself is not matched, so the
			// login fields must sit inside a nested "root" element.
			nodes = root.getElementsByTagName("root");
			Element rootElement = (Element) nodes.item(0);
			Element id = (Element) rootElement.getElementsByTagName(ID).item(0);
			// Only presence is checked, so an empty userid, username, email or error element
			// throws a runtime exception that is not caught.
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
		final String ID = "comment_id";
		final String ERROR = "error";

		NodeList nodes;
		// 得到DOM解析器的工厂实例
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// This stays null if the file cannot be read or parsed, so callers must handle a null
		// result.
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
			publishCommentXml = new PublishCommentXml();
			Element rootElement = (Element) nodes.item(0);
			Element id = (Element) rootElement.getElementsByTagName(ID).item(0);
			// An error element may be present alongside or instead of comment_id. Both are read
			// independently.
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
