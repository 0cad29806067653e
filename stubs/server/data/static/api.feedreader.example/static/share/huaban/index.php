<!DOCTYPE html>
<!-- Server stand-in for tests and the start (not part of the app): the sign-in page the share proxy
     shows for Huaban. Authorising sends the account name typed here as the access token to
     redirect_uri.php (the app takes it to share/addaccount.json); cancelling sends error=1. -->
<html>
<head>
<meta charset="utf-8">
<meta name="viewport" content="width=device-width, initial-scale=1">
<title>登录花瓣</title>
</head>
<body>
<h1>登录花瓣</h1>
<p>授权后可将图片采集到你的花瓣画板。</p>
<form action="http://api.feedreader.example/static/share/redirect_uri.php" method="get">
<p><input name="access_token" placeholder="花瓣帐号"></p>
<p><button type="submit">授权</button>
<a href="http://api.feedreader.example/static/share/redirect_uri.php?error=1">取消</a></p>
</form>
</body>
</html>
