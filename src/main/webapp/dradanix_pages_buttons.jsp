<%@ page contentType="text/html; charset=UTF-8" %>
<jsp:useBean id="Userdata" class="dradanix.Userdata" scope="session"/>
<p>
<input type="submit" name="sendselections" value="<%= Userdata.getMsgForJS("dradanix", "sendselections") %>">
<input type="submit" name="reread" value="<%= Userdata.getMsgForJS("dradanix", "rereadButton") %>">
<input type="submit" name="status-forprint" value="<%= Userdata.getMsgForJS("dradanix", "allForPrint") %>">
<input type="submit" name="status-forcorrection" value="<%= Userdata.getMsgForJS("dradanix", "allForCorrection") %>">
<input type="submit" name="menu-selected-home" value="<%= Userdata.getMsgForJS("dradanix", "home") %>">
<input type="submit" name="logout" value="<%= Userdata.getMsgForJS("dradanix", "logout") %>">
</p>
<%= Userdata.gethtml_mailbutton() %>
<%= Userdata.gethtml_uploadbutton() %>
<%= Userdata.getHtml_pageflipbutton() %>
<p>
<input type="submit" name="scrolllist-start" value="|&lt;">
<input type="submit" name="scrolllist-backward" value="&lt;&lt;">
<input type="submit" name="scrolllist-one-backward" value="&lt;">
<input type="submit" name="scrolllist-one-forward" value="&gt;">
<input type="submit" name="scrolllist-forward" value="&gt;&gt;">
<input type="submit" name="scrolllist-end" value="&gt;|">
<input type="text" name="searchfor" size="8">
<input type="submit" name="gotopage" value="<%= Userdata.getMsgForJS("Userdata", "html.go") %>">
<input type="submit" name="listtypetext" value="<%= Userdata.getMsgForJS("dradanix", "pref.listAsText") %>">
<input type="submit" name="listtypeicon" value="<%= Userdata.getMsgForJS("dradanix", "pref.listAsIcon") %>">
</p>
