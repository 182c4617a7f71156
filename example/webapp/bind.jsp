<%@ page contentType="text/html; charset=UTF-8" %>
<html>
<head><title>Bind your account</title></head>
<body>
<h1>This account is not bound yet</h1>
<form method="post" action="${requestScope['javax.servlet.forward.request_uri']}">
  <label><input type="radio" name="bind_type" value="binding" checked> Bind it to my existing login</label>
  <label><input type="radio" name="bind_type" value="bind_reg"> Register a new login and bind it</label>
  <label>Login name <input name="loginName"></label>
  <label>Password <input name="password" type="password"></label>
  <button type="submit">Continue</button>
</form>
</body>
</html>
