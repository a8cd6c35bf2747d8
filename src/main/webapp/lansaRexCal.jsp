<%@ include file="lansaRex.jsp" %>
