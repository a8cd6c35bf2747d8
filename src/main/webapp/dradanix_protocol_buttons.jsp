<%@ page contentType="text/html; charset=UTF-8" %>
<jsp:useBean id="Userdata" class="dradanix.Userdata" scope="session"/>
<p>
<input type="submit" name="hist-scrolllist-start" value="|&lt;">
<input type="submit" name="hist-scrolllist-backward" value="&lt;&lt;">
<input type="submit" name="hist-scrolllist-one-backward" value="&lt;">
<input type="submit" name="hist-scrolllist-one-forward" value="&gt;">
<input type="submit" name="hist-scrolllist-forward" value="&gt;&gt;">
<input type="submit" name="hist-scrolllist-end" value="&gt;|">
<input type="text" name="hist_pagenum" size="8">
<input type="submit" name="hist_gotopage" value="<%= Userdata.getMsgForJS("Userdata", "html.go") %>">
<input type="submit" name="hist_allpages" value="<%= Userdata.getMsgForJS("Userdata", "html.all") %>">
<input type="submit" name="rereadHisto" value="<%= Userdata.getMsgForJS("dradanix", "rereadButton") %>">
<input type="submit" name="close" value="<%= Userdata.getMsgForJS("dradanix", "close") %>">
</p>
