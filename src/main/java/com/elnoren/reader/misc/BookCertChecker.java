/*
 * Checks a book certificate given as XML and reads its companion parameter string. verifyCert
 * parses the XML with SAX into a BookCertJC and keeps it in a field. checkAuth then rebuilds a
 * string from that certificate's fields, passes it to Security.MakeAuthCodeV2 and compares the
 * result with the certificate's own auth value, giving 0 on a match and a negative code otherwise.
 * getBookKey reads the stored certificate, so it only has a value after verifyCert has parsed one.
 * parseCertParam works apart from this, filling a lazily created BookCertParamInfo from key-value
 * text.
 */
package com.elnoren.reader.misc;

import com.elnoren.document.BookCertJC;
import com.elnoren.reader.document.BookCertInfo;
import com.elnoren.reader.document.BookCertParamInfo;
import com.elnoren.util.BookCertHandler;
import com.elnoren.util.ParamParser;
import com.elnoren.util.Security;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class BookCertChecker {
    /**
     * 引用加密信息.
     */
    private BookCertJC bookCertJC;

    /**
     * 与加密信息绑定的参数信息对象.
     */
    private BookCertParamInfo certParamInfo;

    /**
     * 获得当前对象的bookKey.
     */
    public String getBookKey() {
        // The field holds whatever verifyCert last parsed, whatever code it returned; before any
        // successful parse this gives null.
        if (null == bookCertJC) {
            return null;
        } else {
            return bookCertJC.getBookKey();
        }
    }

    public int verifyCert(BookCertInfo certInfo) {
        // Null input, null XML or XML shorter than four characters (e.g. "abc") all give -10
        // without touching the stored certificate.
        if (null == certInfo
                || null == certInfo.certXml
                || (null != certInfo.certXml && certInfo.certXml.length() < 4)) { // 加密信息不存在
            return -10;
        }
        try {
            SAXParserFactory factory = SAXParserFactory.newInstance();
            SAXParser parser = factory.newSAXParser();
            XMLReader xmlReader = parser.getXMLReader();

            // 禁止解析外部实体
            try {
                // If the reader rejects either feature, the SAXException is swallowed and parsing
                // still goes ahead with the reader's defaults.
                xmlReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
                xmlReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (SAXException ignored) {
            }

            BookCertHandler certHandler = new BookCertHandler();

            xmlReader.setContentHandler(certHandler);

            // 源文件xml加密信息流
            InputSource xmlSource = new InputSource(new ByteArrayInputStream(certInfo.certXml.getBytes()));

            xmlSource.setEncoding("UTF-8");

            // parse reports content to certHandler, which builds the certificate read on the next
            // line; any exception from factory, parser or handler lands in the catch and gives
            // -20, leaving the earlier certificate in the field.
            xmlReader.parse(xmlSource);

            bookCertJC = certHandler.getBookCert();
        } catch (Exception e) {
            return -20;
        }

        // 验证合法性
        return checkAuth();
    }

    /**
     * Works only on the certificate stored by verifyCert and returns -1 when parsing produced
     * none; its result becomes the return value of verifyCert.
     */
    private int checkAuth() {
        if (null == bookCertJC) {
            return -1;
        }

        Security sec = new Security();
        // Fields are appended in a fixed order with no separators, and null text fields are simply
        // skipped, so changing the order or the formatting changes the string whose code must
        // equal auth.
        StringBuilder inStr = new StringBuilder();

        String createDate = bookCertJC.getCreateDate();
        if (null != createDate) {
            inStr.append(createDate);
        }
        String certExpdate = bookCertJC.getCertExpdate();
        if (null != certExpdate) {
            inStr.append(certExpdate);
        }
        String userName = bookCertJC.getUserName();
        if (null != userName) {
            inStr.append(userName);
        }
        String userId = bookCertJC.getUserId();
        if (null != userId) {
            inStr.append(userId);
        }
        String ssid = bookCertJC.getSsid();
        if (null != ssid) {
            inStr.append(ssid);
        }
        String bookKey = bookCertJC.getBookKey();
        if (null != bookKey) {
            inStr.append(bookKey);
        }
        // Numeric fields go in through String.valueOf, so a value of 1 adds the single character 1
        // to the string.
        String downloadPermission = String.valueOf(bookCertJC.getDownloadPermission());
        if (null != downloadPermission) {
            inStr.append(downloadPermission);
        }
        String printPermission = String.valueOf(bookCertJC.getPrintPermission());
        if (null != printPermission) {
            inStr.append(printPermission);
        }
        String copyPermission = String.valueOf(bookCertJC.getCopyPermission());
        if (null != copyPermission) {
            inStr.append(copyPermission);
        }
        String spreadPermission = String.valueOf(bookCertJC.getSpreadPermission());
        if (null != spreadPermission) {
            inStr.append(spreadPermission);
        }
        String availableTime = String.valueOf(bookCertJC.getAvailableTime());
        if (null != availableTime) {
            inStr.append(availableTime);
        }
        String encrypt = String.valueOf(bookCertJC.getEncrypt());
        if (null != encrypt) {
            inStr.append(encrypt);
        }
        String binddingType = String.valueOf(bookCertJC.getBinddingType());
        if (null != binddingType) {
            inStr.append(binddingType);
        }

        String encodeRet = sec.MakeAuthCodeV2(inStr.toString());

        String auth = bookCertJC.getAuth();

        // A null on either side gives -2; otherwise case is ignored, so "AB12" and "ab12" count as
        // equal and only a real difference gives -3.
        if (null == encodeRet || null == auth) {
            return -2;
        } else if (encodeRet.compareToIgnoreCase(auth) != 0) {
            return -3;
        }

        return 0;
    }

    /**
     * Returns false for null input, null params or params shorter than four characters, and
     * otherwise true. The BookCertParamInfo is created once and reused, so a later call only
     * overwrites the keys it contains and keeps earlier values for the rest.
     */
    public boolean parseCertParam(BookCertInfo certInfo) {
        if (null == certInfo || null == certInfo.certParam
                || (null != certInfo.certParam && certInfo.certParam.length() < 4)) { // 参数信息不存在
            return false;
        }

        if (null == certParamInfo) {
            certParamInfo = new BookCertParamInfo();
        }

        // 设置参数信息
        ParamParser sc = new ParamParser();
        sc.parse(certInfo.certParam);
        // Only these four keys are read; any other key in the parameter text is ignored.
        applyParam(sc, "ver");
        applyParam(sc, "un");
        applyParam(sc, "type");
        applyParam(sc, "unit");

        return true;
    }

    // 应用参数
    private void applyParam(ParamParser sc, String key) {
        if (null == certParamInfo || null == key) {
            return;
        }

        // A key missing from the text gives null here and leaves the matching field unchanged.
        String s = sc.getValue(key);
        if (null != s) {
            if (key.equalsIgnoreCase("ver")) { // 版本
                // A non-numeric value for ver, type or unit makes Integer.valueOf throw
                // NumberFormatException, which is not caught here and propagates out of
                // parseCertParam.
                certParamInfo.setVersion(Integer.valueOf(s));
            } else if (key.equalsIgnoreCase("type")) { // 加密类型
                certParamInfo.setType(Integer.valueOf(s));
            } else if (key.equalsIgnoreCase("unit")) { // 加密粒度
                certParamInfo.setUnit(Integer.valueOf(s));
            } else if (key.equalsIgnoreCase("un")) { // 用户名
                certParamInfo.setUserName(s);
            }
        }
    }
}
