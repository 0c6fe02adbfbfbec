/*
 * Builds and dispatches the public-information web service calls: a sample echo, a progress lookup
 * by identity number, a paged sljd-free fwwd search and a paged content listing. Every method
 * creates a WebServiceCaller for the incoming intent, names a handler, and picks the execute
 * action and asynchronous mode from the WebServiceProxy constants. It then attaches a request
 * callback and a response callback. The request callback appends child elements from the intent's
 * extras under the first <request> element of the outgoing document. The response callback reads
 * tags from the reply document into extras on the response intent. In each method all setters run
 * before callWebService.
 */
package com.mitetia.si.edkserviceapp.webservice;

import android.app.Service;
import android.content.Intent;

import com.mitetia.si.edkserviceapp.R;
import com.mitetia.si.edkserviceapp.api.Fwwd;
import com.mitetia.si.edkserviceapp.api.Sljd;
import com.mitetia.si.edkserviceapp.api.Zxdt;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class PublicWebServiceProxy implements WebServiceProxy {
    /**
     * Created eagerly when the class loads; with the private constructor, getInstance always
     * returns this one object.
     */
    private static PublicWebServiceProxy publicWebServiceProxy = new PublicWebServiceProxy();

    /**
     * Private so that no second proxy can be built outside this class.
     */
    private PublicWebServiceProxy() {

    }

    public static PublicWebServiceProxy getInstance() {
        return publicWebServiceProxy;
    }

    /**
     * Reads the "SampleData" extra and writes the reply under the same key (R.string.data_sample),
     * where the caller reads it.
     */
    public void sample(final Service service, final Intent requestIntent) {
        WebServiceCaller caller = new WebServiceCaller(service, requestIntent);
        // Unlike the other methods here, the handler name is a literal rather than a string
        // resource.
        caller.setHandler("Handler");
        caller.setAction(ACTION_EXECUTE);
        caller.setSynchronize(SYNCHRONIZE_FALSE);
        caller.setRequestCommand(new RequestCommand() {
            @Override
            public void execute(Service service, Intent intent, Document document) {
                // The outgoing document must already hold a <request> element; the first one in
                // document order receives the new child.
                Element requestElement = (Element) document.getDocumentElement().getElementsByTagName("request").item(0);
                // 加入sampleData
                Element element = document.createElement("sample");
                // The extra key is the literal "SampleData", not a resource string, so callers
                // must use exactly that name.
                String sampleData = intent.getStringExtra("SampleData");
                element.setTextContent(sampleData);
                requestElement.appendChild(element);
            }
        });
        caller.setResponseCommand(new ResponseCommand() {
            @Override
            public void execute(Service service, Intent requestIntent, Intent responseIntent, Document document) {
                // 加入sampleData
                Element sampleElement = (Element) document.getDocumentElement().getElementsByTagName("sample").item(0);
                // Only the first <sample> in the reply is read; the reply must contain one,
                // because item(0) returns null otherwise.
                String sampleData = sampleElement.getTextContent();
                responseIntent.putExtra(service.getString(R.string.data_sample), sampleData);
            }
        });

        // Issued last, after the handler, action, mode and both callbacks are configured.
        caller.callWebService();
    }

    public void sljdcx(final Service service, final Intent requestIntent) {
        WebServiceCaller caller = new WebServiceCaller(service, requestIntent);
        // The handler name comes from a string resource instead of a literal.
        caller.setHandler(service.getString(R.string.SljdcxServiceHandler));
        caller.setAction(ACTION_EXECUTE);
        caller.setSynchronize(SYNCHRONIZE_FALSE);
        caller.setRequestCommand(new RequestCommand() {
            @Override
            public void execute(Service service, Intent intent, Document document) {
                Element requestElement = (Element) document.getDocumentElement().getElementsByTagName("request").item(0);
                //加入身份证号
                Element element = document.createElement("gmsfhm");
                // The identity number is read under R.string.gmsfhm, whereas UserWebServiceProxy
                // reads it under R.string.data_gmsfhm in login and gscx, so callers must use the
                // matching key.
                String gmsfhm = intent.getStringExtra(service.getString(R.string.gmsfhm));
                element.setTextContent(gmsfhm);
                requestElement.appendChild(element);
            }
        });
        caller.setResponseCommand(new ResponseCommand() {
            @Override
            public void execute(Service service, Intent requestIntent, Intent responseIntent, Document document) {
                // Collects every <sljd> descendant in document order; each becomes one Sljd, so
                // three such elements yield a list of three in the same order.
                NodeList sljdList = document.getDocumentElement().getElementsByTagName("sljd");
                ArrayList<Sljd> sljdArrayList = new ArrayList<>();
                for (int i = 0; i < sljdList.getLength(); i++) {
                    Element e = (Element) sljdList.item(i);
                    // Each <sljd> must contain <id>, <ywzt>, <clsj> and <remark>; the first match
                    // of each inside that element is used.
                    String id = e.getElementsByTagName("id").item(0).getTextContent();
                    String ywzt = e.getElementsByTagName("ywzt").item(0).getTextContent();
                    String clsj = e.getElementsByTagName("clsj").item(0).getTextContent();
                    String remark = e.getElementsByTagName("remark").item(0).getTextContent();
                    Sljd sljd = new Sljd(id, ywzt, clsj, remark);
                    sljdArrayList.add(sljd);
                }
                // The list is put even when no <sljd> was found, so the receiver gets an empty
                // list rather than a missing extra.
                responseIntent.putParcelableArrayListExtra(service.getString(R.string.dataList_sljdcx), sljdArrayList);
            }
        });
        caller.callWebService();
    }

    public void fwwd(final Service service, final Intent requestIntent) {
        WebServiceCaller caller = new WebServiceCaller(service, requestIntent);
        caller.setHandler(service.getString(R.string.FwwdServiceHandler));
        caller.setAction(ACTION_EXECUTE);
        caller.setSynchronize(SYNCHRONIZE_FALSE);
        caller.setRequestCommand(new RequestCommand() {
            @Override
            public void execute(Service service, Intent intent, Document document) {
                Element requestElement = (Element) document.getDocumentElement().getElementsByTagName("request").item(0);
                //加入机构名称
                Element jgmc = document.createElement("jgmc");
                // A missing name or type extra yields null from getStringExtra, and the element is
                // still appended.
                String jgmcValue = intent.getStringExtra(service.getString(R.string.data_jgmc));
                jgmc.setTextContent(jgmcValue);
                requestElement.appendChild(jgmc);
                //加入机构类型
                Element jglx = document.createElement("jglx");
                String jglxValue = intent.getStringExtra(service.getString(R.string.data_jglx));
                jglx.setTextContent(jglxValue);
                requestElement.appendChild(jglx);
                //加入页码
                Element pageno = document.createElement("pageno");
                // Paging defaults apply when the extras are absent: page 1 with 10 records, so an
                // intent carrying only name and type asks for records 1 to 10.
                int pagenoValue = intent.getIntExtra(service.getString(R.string.data_pageno), 1);
                pageno.setTextContent(String.valueOf(pagenoValue));
                requestElement.appendChild(pageno);
                //加入每页记录数
                Element pagesize = document.createElement("pagesize");
                int pagesizeValue = intent.getIntExtra(service.getString(R.string.data_pagesize), 10);
                pagesize.setTextContent(String.valueOf(pagesizeValue));
                requestElement.appendChild(pagesize);
            }
        });
        caller.setResponseCommand(new ResponseCommand() {
            @Override
            public void execute(Service service, Intent requestIntent, Intent responseIntent, Document document) {
                Element rootElement = document.getDocumentElement();
                // Every <fwwd> descendant of the root becomes one Fwwd, in document order.
                NodeList fwwdList = rootElement.getElementsByTagName("fwwd");
                ArrayList<Fwwd> fwwdArrayList = new ArrayList<>();
                for (int i = 0; i < fwwdList.getLength(); i++) {
                    Element e = (Element) fwwdList.item(i);
                    // Within each <fwwd> the first matching descendant is taken; the address comes
                    // from <lxdz> and pjf from <pjf>.
                    String fwwdname = e.getElementsByTagName("jgmc").item(0).getTextContent();
                    String address = e.getElementsByTagName("lxdz").item(0).getTextContent();
                    String city = e.getElementsByTagName("city").item(0).getTextContent();
                    String jglx = e.getElementsByTagName("jglx").item(0).getTextContent();
                    String pjf = e.getElementsByTagName("pjf").item(0).getTextContent();
                    String jgbm = e.getElementsByTagName("jgbm").item(0).getTextContent();
                    // The constructor takes name, address and city; type, pjf and jgbm are set
                    // afterwards through setters.
                    Fwwd fwwd = new Fwwd(fwwdname, address, city);
                    fwwd.setJglx(jglx);
                    fwwd.setPjf(pjf);
                    fwwd.setJgbm(jgbm);
                    fwwdArrayList.add(fwwd);
                }
                responseIntent.putParcelableArrayListExtra(service.getString(R.string.dataList_fwwd), fwwdArrayList);
                // Paging values are read from the first matching tag anywhere under the root, in
                // document order, and each tag must be present.
                String pageno = rootElement.getElementsByTagName("pageno").item(0).getTextContent();
                // Paging values go back as String extras, while the request side read pageno and
                // pagesize with getIntExtra, so receivers must use getStringExtra; for example, a
                // reply <pageno>2</pageno> arrives as the string "2".
                responseIntent.putExtra(service.getString(R.string.data_pageno), pageno);
                String pageSize = rootElement.getElementsByTagName("pagesize").item(0).getTextContent();
                responseIntent.putExtra(service.getString(R.string.data_pagesize), pageSize);
                String totalpage = rootElement.getElementsByTagName("totalpage").item(0).getTextContent();
                responseIntent.putExtra(service.getString(R.string.data_totalpage), totalpage);
                String totalcount = rootElement.getElementsByTagName("totalcount").item(0).getTextContent();
                responseIntent.putExtra(service.getString(R.string.data_totalcount), totalcount);
            }
        });
        caller.callWebService();
    }

    public void contentList(final Service service, final Intent requestIntent) {
        WebServiceCaller caller = new WebServiceCaller(service, requestIntent);
        caller.setHandler(service.getString(R.string.ContentListServiceHandler));
        caller.setAction(ACTION_EXECUTE);
        caller.setSynchronize(SYNCHRONIZE_FALSE);
        caller.setRequestCommand(new RequestCommand() {
            @Override
            public void execute(Service service, Intent intent, Document document) {
                Element requestElement = (Element) document.getDocumentElement().getElementsByTagName("request").item(0);
                //加入页码
                Element pageno = document.createElement("pageno");
                // Uses the same paging defaults as fwwd: page 1 and 10 records per page when the
                // extras are absent.
                int pagenoValue = intent.getIntExtra(service.getString(R.string.data_pageno), 1);
                pageno.setTextContent(String.valueOf(pagenoValue));
                requestElement.appendChild(pageno);
                //加入每页记录数
                Element pagesize = document.createElement("pagesize");
                int pagesizeValue = intent.getIntExtra(service.getString(R.string.data_pagesize), 10);
                pagesize.setTextContent(String.valueOf(pagesizeValue));
                requestElement.appendChild(pagesize);
                //加入栏目编号
                Element categoryId = document.createElement("categoryId");
                // The category id is passed through as a string; a missing extra gives null.
                String categoryIdValue = intent.getStringExtra(service.getString(R.string.data_categoryId));
                categoryId.setTextContent(categoryIdValue);
                requestElement.appendChild(categoryId);
            }
        });
        caller.setResponseCommand(new ResponseCommand() {
            @Override
            public void execute(Service service, Intent requestIntent, Intent responseIntent, Document document) {
                Element rootElement = document.getDocumentElement();
                // Every <content> descendant of the root becomes one Zxdt, in document order.
                NodeList contentList = rootElement.getElementsByTagName("content");
                ArrayList<Zxdt> contentArrayList = new ArrayList<>();
                for (int i = 0; i < contentList.getLength(); i++) {
                    Element e = (Element) contentList.item(i);
                    String contentId = e.getElementsByTagName("content_id").item(0).getTextContent();
                    String title = e.getElementsByTagName("title").item(0).getTextContent();
                    String publishDate = e.getElementsByTagName("publishDate").item(0).getTextContent();
                    // The constructor order is title, publish date, id, which differs from the
                    // order in which the tags are read.
                    Zxdt zxdt = new Zxdt(title, publishDate, contentId);
                    contentArrayList.add(zxdt);
                }
                responseIntent.putParcelableArrayListExtra(service.getString(R.string.dataList_zxdt), contentArrayList);
                // Paging fields are handled exactly as in fwwd: first match under the root,
                // returned as strings.
                String pageno = rootElement.getElementsByTagName("pageno").item(0).getTextContent();
                responseIntent.putExtra(service.getString(R.string.data_pageno), pageno);
                String pageSize = rootElement.getElementsByTagName("pagesize").item(0).getTextContent();
                responseIntent.putExtra(service.getString(R.string.data_pagesize), pageSize);
                String totalpage = rootElement.getElementsByTagName("totalpage").item(0).getTextContent();
                responseIntent.putExtra(service.getString(R.string.data_totalpage), totalpage);
                String totalcount = rootElement.getElementsByTagName("totalcount").item(0).getTextContent();
                responseIntent.putExtra(service.getString(R.string.data_totalcount), totalcount);
            }
        });
        caller.callWebService();
    }
}
