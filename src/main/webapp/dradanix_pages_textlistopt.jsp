<%@ page contentType="text/html; charset=UTF-8" %>
<jsp:useBean id="Userdata" class="dradanix.Userdata" scope="session"/>
<p>
<%= Userdata.getMsgForJS("dradanix", "lines") %> <select name="linesdisp"><%= Userdata.getHtml_linesdispopts() %></select>
<%= Userdata.getMsgForJS("dradanix", "columns") %> <select name="colsdisp"><%= Userdata.getHtml_colsdispopts() %></select>
<%= Userdata.getMsgForJS("dradanix", "sortBy") %> <select name="sorting"><%= Userdata.getHtml_sortingopts() %></select>
<input type="submit" name="redisplay" value="<%= Userdata.getMsgForJS("dradanix", "redisplay") %>">
</p>
